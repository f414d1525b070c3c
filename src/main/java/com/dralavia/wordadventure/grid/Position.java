/*
 * Mutable row and column pair used as a grid coordinate; isAt compares it against raw coordinates
 * without needing a second Position.
 */
package com.dralavia.wordadventure.grid;

public class Position {

	private int row;
	private int column;

	public Position(int row, int column) {
		super();
		this.row = row;
		this.column = column;
	}

	/**
	 * @return the row
	 */
	public int getRow() {
		return row;
	}

	/**
	 * @param row
	 *            the row to set
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * @return the column
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * @param column
	 *            the column to set
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	public void setPosition(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public boolean isAt(int row, int column) {
		return this.row == row && this.column == column;
	}

	@Override
	public boolean equals(Object obj) {
		// Starts true and turns false for null or non-Position arguments, or when a field differs;
		// the same reference skips the field check, so (2,3) equals (2,3) but not (2,4).
		boolean result = true;
		if (!(obj instanceof Position)) {
			result = false;
		} else if (obj != this) {
			Position p = (Position) obj;
			if (this.row != p.row || this.column != p.column) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		// Prints, for example, (i, j) = (2, 3).
		return "(i, j) = (" + row + ", " + column + ")";
	}

}
