/*
 * Pairs a word's text with its score and never changes either after construction; AlphabetBoard
 * reads the text to find which letters were used.
 */
package com.dralavia.wordadventure.grid;

/**
 * A word made on the board with the summed points of its tiles.
 */
public class Word {
	private String text;
	private int score;

	public Word(String text, int score) {
		this.text = text;
		this.score = score;
	}

	public String getText() {
		return text;
	}

	public int getScore() {
		return score;
	}

}
