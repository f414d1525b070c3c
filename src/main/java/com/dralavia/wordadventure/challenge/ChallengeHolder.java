/*
 * Mutable holder for one Challenge reference; it stays null until setChallenge stores a value.
 */
package com.dralavia.wordadventure.challenge;

import com.dralavia.wordadventure.challenge.model.Challenge;

public class ChallengeHolder {
	
	private Challenge challenge;
	public void setChallenge(Challenge challenge) {
		 this.challenge = challenge;
	}
	
	public Challenge getChallenge() {
		return challenge;
	}
	
}
