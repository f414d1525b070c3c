/*
 * Holds the x and y of a path point and an id, all in public mutable fields.
 */
package com.dralavia.wordadventure.level;

/** A point on the path of a Link between two nodes. */
public class Challenge {
	public float x, y;
	public int id;

	public Challenge(float x, float y, int id) {
		this.x = x;
		this.y = y;
		this.id = id;
	}
}
