/*
 * Builds and inspects a character grid in which '0' marks an empty cell and any other character
 * marks a filled one. parse reads a row count and then one text line per row, numbering each '1'
 * in reading order. The row and column counts measure the filled bounding box from the top-left
 * corner rather than the array size. equals compares only the shape: grid size and where the empty
 * cells are.
 */
package com.dralavia.wordadventure.challenge.model.grid;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class PuzzleGrid {

	private char[][] grid;
	private ArrayList<Character> letters;

	public PuzzleGrid(char[][] grid) {
		this.grid = grid;
	}
	
	public PuzzleGrid(char[][] grid, ArrayList<Character> letters) {
		this.grid = grid;
		this.letters = letters;
	}

	public char[][] getGrid() {
		return grid;
	}
	
	public ArrayList<Character> getLetters() {
		return letters;
	}

	/**
	 * Gives the 1-based index of the lowest row that has any filled cell, so trailing all-'0' rows
	 * are not counted; for rows "00", "01", "00" the result is 2. Any runtime exception while
	 * scanning, such as a null grid or null row, yields 0.
	 */
	public int getRowCount() {
		int heightGrid = 0;
		try {

			for (int i = 0; i < grid.length; i++) {
				for (int l = 0; l < grid[i].length; l++) {
					// One filled cell is enough to count the row, so the scan of that row stops
					// there.
					if (grid[i][l] != '0') {
						if (i + 1 > heightGrid) {
							heightGrid = i + 1;
						}
						break;
					}
				}
			}

		} catch (RuntimeException e) {
			heightGrid = 0;
		}
		return heightGrid;
	}

	/**
	 * Gives one past the rightmost filled column across all rows, so ragged rows are allowed; a
	 * runtime exception while scanning yields 0.
	 */
	public int getColumnCount() {
		int widthGrid = 0;
		try {

			for (int i = 0; i < grid.length; i++) {
				// Each row's scan starts at the width found so far, because columns to the left of
				// it cannot raise the result; for rows "0110" and "1000", the first row gives 3
				// and the second row is only checked from column 3.
				for (int l = widthGrid; l < grid[i].length; l++) {
					if (grid[i][l] != '0' && l + 1 > widthGrid) {
						widthGrid = l + 1;
					}
				}
			}

		} catch (RuntimeException e) {
			widthGrid = 0;
		}
		return widthGrid;
	}

	/**
	 * Two grids are equal when they have the same dimensions and their empty
	 * ('0') cells coincide; non-empty cells may hold different characters.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj instanceof PuzzleGrid) {
			PuzzleGrid matrix = (PuzzleGrid) obj;
			if (grid == matrix.grid) { // Same by reference
				result = true;
			} else if (grid.length == matrix.grid.length) {
				for (int y = 0; y < grid.length; y++) {
					if (grid[y].length == matrix.grid[y].length) {
						for (int x = 0; x < grid[y].length; x++) {

							if (grid[y][x] != matrix.grid[y][x]) {
								// Two different characters match as long as both are filled; the
								// grids differ only where exactly one side is empty.
								if (grid[y][x] == '0' || matrix.grid[y][x] == '0') {
									return result;
								}
							}
						}
					} else {
						return result;
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Reads the row count, then one line per row; every '1' becomes the next
	 * sequential code starting at '1', everything else becomes '0'.
	 */
	public static PuzzleGrid parse(BufferedReader reader) throws IOException {
		int code = 1;
		// The first line must be a decimal row count; a non-numeric line throws
		// NumberFormatException, and too few lines make readLine return null.
		int len = Integer.parseInt(reader.readLine());
		char[][] grid = new char[len][];
		for (int i = 0; i < len; i++) {
			String line = reader.readLine();
			grid[i] = new char[line.length()];

			for (int l = 0; l < line.length(); l++) {
				if (line.charAt(l) == '1') {
					// Codes are offsets from '0', so the first '1' read becomes '1', the second
					// becomes '2', and so on in row-major order.
					grid[i][l] = (char) (code++ + '0');
				} else {
					grid[i][l] = '0';
				}
			}
		}
		return new PuzzleGrid(grid);
	}
}
