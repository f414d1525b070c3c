package com.dralavia.wordadventure.challenge;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.challenge.model.Challenge;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 
 * Provide methods to load and create challenge instances
 *
 */
public class ChallengeLoader {

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ChallengeLoader instance;
	private ChallengeHolder challengeHolder;

	public static ChallengeLoader getInstance() {
		if (instance == null) {
			instance = new ChallengeLoader();
		}
		return instance;
	}

	/**
	 * 
	 * Loads a ChallengeHolder instance that correspond to a level from a file the ID has this
	 * format: prefix + number + postfix
	 * 
	 * @param levelId
	 *            Level number
	 * @return Loaded ChallengeHolder instance
	 */
	public ChallengeHolder loadChallenge(int levelId) {

		BufferedReader reader = null;
		Challenge challenge = null;
		try {
			// Level 7, for example, reads "challenges_descriptions/7.txt" from internal assets.
			String file = "challenges_descriptions/" + levelId + ".txt";

			reader = new BufferedReader(new InputStreamReader(Gdx.files.internal(file).read()));
			String line = reader.readLine();
			challengeHolder = new ChallengeHolder();
			// valueOf throws IllegalArgumentException for an unknown type name; that exception is
			// not caught here.
			challenge = ChallengeType.valueOf(line).createModel();

			//Set the type of the challenge
			challenge.setType(ChallengeType.valueOf(line));

			//Load the words length rules
			line = reader.readLine();
			challenge.setLengthRule(line);

			//Load the specific props of the challenge
			challenge.load(reader);

			challenge.appendLengthRule();

			// read score table
			line = reader.readLine();
			if (line.equals("STARS_CUSTOM_OPTIONS"))
				challenge.loadScoreTable(reader);
			else
				challenge.loadOptions();

			reader.close();
		} catch (IOException ex) {
			try {
				if (null != reader)
					reader.close();
			} catch (IOException ex2) {
				ex2.printStackTrace();
			}
			ex.printStackTrace();
		}
		challengeHolder.setChallenge(challenge);
		return this.challengeHolder;
	}

}
