/*
 * Stores one int per letter: getScore returns the second constructor argument, and the constructor
 * drops the first.
 */
package com.dralavia.wordadventure.grid;

/**
 * A letter's entry in LetterTables: its point value (higher for rare letters, not read) and its
 * frequency weight (higher for common letters), which getScore returns.
 */
public class LetterScore {
	private int score;

	public LetterScore(int value, int score) {
		this.score = score;
	}

	public int getScore() {
		return score;
	}

}
