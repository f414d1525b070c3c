package com.dralavia.wordadventure.level;

import com.dralavia.wordadventure.challenge.ChallengeType;

/**
 * Per-level record of time, score, challenge type and outcome. The level number is fixed at
 * construction; the other fields change through setters.
 */
public class LevelProgress {
	private float time;
	private float score;
	
	private ChallengeType challenge;
	
	public boolean started = false;
	
	/**
	 * A new record counts as not passed until setResult is called.
	 */
	private ChallengeState result = ChallengeState.NOT_PASSED;
	
	private final int levelNumber;
	
	public LevelProgress(int levelNumber) {
		this.levelNumber = levelNumber;
	}

	/**
	 * This is null until setChallenge is called.
	 */
	public ChallengeType getChallenge() {
		return challenge;
	}

	public void setChallenge(ChallengeType challenge) {
		this.challenge = challenge;
	}

	public float getTime() {
		return time;
	}

	public void setTime(float time) {
		this.time = time;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}


	public ChallengeState getResult() {
		return result;
	}


	public void setResult(ChallengeState result) {
		this.result = result;
	}

	public int getLevelNumber() {
		return levelNumber;
	}
}
