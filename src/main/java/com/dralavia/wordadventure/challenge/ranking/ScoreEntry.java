/*
 * Ranking record adding an id, a score and a position to the inherited name. Equality looks only
 * at the id. toString prints all four fields in one braced line.
 */
package com.dralavia.wordadventure.challenge.ranking;

public class ScoreEntry extends NamedEntity {

	private String id;
	private long score;
	private long position;

	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (other != null) {
			if (this == other)
				result = true;
			else if (other.getClass() == ScoreEntry.class) {
				ScoreEntry otherEntry = (ScoreEntry) other;
				// Only the id is compared
				result = id.equals(otherEntry.id);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return String.format("{id: %s, name: %s, position: %d, score: %d}", id, getName() ,position, score);
	}
	
	
	
}
