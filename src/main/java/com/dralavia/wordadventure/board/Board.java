/*
 * Base class for a 5x5 letter board. It holds a grid of LetterTile references, all null at first,
 * and a parallel grid of int markers. Subclasses turn a list of chosen positions into a Word
 * through generateWord. A static table, shared by every board, maps each lowercase letter to one
 * LetterTile carrying that letter's score, plus the zero character mapped to a score-0 tile.
 * positionOrder lets callers sort positions column-first.
 */
package com.dralavia.wordadventure.board;

import com.dralavia.wordadventure.grid.LetterTables;
import com.dralavia.wordadventure.grid.LetterTile;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public abstract class Board {
    /**
     * Built once at class load. If LETTER_SCORES lacked a letter listed below, get would return
     * null and getScore would throw, failing class initialisation. The map holds a single instance
     * per letter, not a copy per board.
     */
    protected static final Map<Character, LetterTile> tiles = new HashMap<Character, LetterTile>();

    static {
        tiles.put('a', new LetterTile('a', LetterTables.LETTER_SCORES.get('a')
                .getScore()));
        tiles.put('b', new LetterTile('b', LetterTables.LETTER_SCORES.get('b')
                .getScore()));
        tiles.put('c', new LetterTile('c', LetterTables.LETTER_SCORES.get('c')
                .getScore()));
        tiles.put('d', new LetterTile('d', LetterTables.LETTER_SCORES.get('d')
                .getScore()));
        tiles.put('e', new LetterTile('e', LetterTables.LETTER_SCORES.get('e')
                .getScore()));
        tiles.put('f', new LetterTile('f', LetterTables.LETTER_SCORES.get('f')
                .getScore()));
        tiles.put('g', new LetterTile('g', LetterTables.LETTER_SCORES.get('g')
                .getScore()));
        tiles.put('h', new LetterTile('h', LetterTables.LETTER_SCORES.get('h')
                .getScore()));
        tiles.put('i', new LetterTile('i', LetterTables.LETTER_SCORES.get('i')
                .getScore()));
        tiles.put('j', new LetterTile('j', LetterTables.LETTER_SCORES.get('j')
                .getScore()));
        tiles.put('k', new LetterTile('k', LetterTables.LETTER_SCORES.get('k')
                .getScore()));
        tiles.put('l', new LetterTile('l', LetterTables.LETTER_SCORES.get('l')
                .getScore()));
        tiles.put('m', new LetterTile('m', LetterTables.LETTER_SCORES.get('m')
                .getScore()));
        tiles.put('n', new LetterTile('n', LetterTables.LETTER_SCORES.get('n')
                .getScore()));
        tiles.put('o', new LetterTile('o', LetterTables.LETTER_SCORES.get('o')
                .getScore()));
        tiles.put('p', new LetterTile('p', LetterTables.LETTER_SCORES.get('p')
                .getScore()));
        tiles.put('q', new LetterTile('q', LetterTables.LETTER_SCORES.get('q')
                .getScore()));
        tiles.put('r', new LetterTile('r', LetterTables.LETTER_SCORES.get('r')
                .getScore()));
        tiles.put('s', new LetterTile('s', LetterTables.LETTER_SCORES.get('s')
                .getScore()));
        tiles.put('t', new LetterTile('t', LetterTables.LETTER_SCORES.get('t')
                .getScore()));
        tiles.put('u', new LetterTile('u', LetterTables.LETTER_SCORES.get('u')
                .getScore()));
        tiles.put('v', new LetterTile('v', LetterTables.LETTER_SCORES.get('v')
                .getScore()));
        tiles.put('w', new LetterTile('w', LetterTables.LETTER_SCORES.get('w')
                .getScore()));
        tiles.put('y', new LetterTile('y', LetterTables.LETTER_SCORES.get('y')
                .getScore()));
        tiles.put('x', new LetterTile('x', LetterTables.LETTER_SCORES.get('x')
                .getScore()));
        tiles.put('z', new LetterTile('z', LetterTables.LETTER_SCORES.get('z')
                .getScore()));
        // The zero character is keyed here with a fixed score of 0, without consulting
        // LETTER_SCORES.
        tiles.put((char) 0, new LetterTile((char) 0, 0));
    }

    /**
     * Both grids start with every cell at 0 or null. getLetters throws a NullPointerException
     * while any tileGrid cell is still null.
     */
    protected int[][] markers = new int[5][5];
    protected LetterTile[][] tileGrid = new LetterTile[5][5];

    // Orders positions by column, then by row
    protected static Comparator<Position> positionOrder = new Comparator<Position>() {

        @Override
        public int compare(Position l, Position r) {

            return comparePositions(l, r);
        }

        // Subtraction gives the sign. For row 2, column 1 against row 0, column 3, the columns
        // differ and 1 - 3 = -2, so the first position sorts earlier. Equal columns fall back to
        // the row difference, and equal positions return 0.
        public int comparePositions(Position l, Position r) {
            if (l.getColumn() == r.getColumn())

                return l.getRow() - r.getRow();

            else

                return l.getColumn() - r.getColumn();

        }

    };

    /**
     * Clears the matrix to contain only 0s in every field
     */
    protected void clearMatrix(int[][] matrix) {
        // Uses each row's own length, so jagged arrays are cleared too, and a zero-length matrix
        // is left untouched.
        for (int r = 0; r < matrix.length; r++) {
            for (int c = 0; c < matrix[r].length; c++) {
                matrix[r][c] = 0;
            }

        }

    }

    /**
     * Returns the live array, not a copy, so a caller that writes into it changes the board
     * directly; getMarkers works the same way.
     */
    public LetterTile[][] getTileGrid() {
        return tileGrid;
    }

    public char[][] getLetters() {
        // The result is always 5x5 and freshly allocated on each call, so changes to it do not
        // reach the tiles.
        char[][] chars = new char[5][5];
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 5; j++)
                chars[i][j] = tileGrid[i][j].getLetter();
        return chars;
    }

    public int[][] getMarkers() {
        return markers;
    }

    public abstract Word generateWord(final ArrayList<Position> indices);

}
