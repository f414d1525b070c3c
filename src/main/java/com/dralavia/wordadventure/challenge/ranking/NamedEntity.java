/*
 * Holds a display name and prints it as "name: " followed by the name; ScoreEntry extends it.
 */
package com.dralavia.wordadventure.challenge.ranking;

public class NamedEntity {
	private String name;

	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("name: ")
			   .append(name);
		return builder.toString();
	}
}
