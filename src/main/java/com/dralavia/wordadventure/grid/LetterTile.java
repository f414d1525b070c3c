/*
 * Pairs one letter with its point value; both are fixed at construction and exposed only through
 * getters.
 */
package com.dralavia.wordadventure.grid;

public class LetterTile {
	private char letter;
	private int points;
	private boolean visited;

	public LetterTile(char letter, int points) {
		this.letter = letter;
		this.points = points;
		visited = false;
	}

	public char getLetter() {
		return letter;
	}

	public int getPoints() {
		return points;
	}

}
