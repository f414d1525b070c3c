package com.dralavia.wordadventure.level;

import com.dralavia.wordadventure.challenge.ChallengeType;

/**
 * Per-level record of position, challenge type and outcome. The level number is fixed at
 * construction; the other fields change through setters.
 */
public class LevelProgress {
	private float x;
	private float y;
	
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

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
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
