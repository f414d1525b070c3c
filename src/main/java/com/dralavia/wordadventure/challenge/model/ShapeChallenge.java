/*
 * Matches the shape traced by the selected board cells against target shapes read by load, and
 * completes once every shape has been matched. checkWord builds a square grid from the inherited
 * cells list, numbering each cell by its position in the selection. It then compares that grid
 * with each unmatched PuzzleGrid. A match replaces the shape with a letter-filled copy and records
 * its index in passedShapes and lastPassed.
 */
package com.dralavia.wordadventure.challenge.model;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;
import com.dralavia.wordadventure.challenge.model.grid.PuzzleGrid;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ShapeChallenge extends Challenge {
    private RandomLetterSet board;
    private ArrayList<PuzzleGrid> shapes;
    private Set<Integer> passedShapes;
    private int lastPassed;

    @Override
    public BoardFiller getModel() {
        return board;
    }

    @Override
    public boolean isComplete() {
        return passedShapes.size() == shapes.size();
    }

    @Override
    public boolean checkWord(String str) {
        // A value of -1 tells callers that the latest word matched no shape.
        lastPassed = -1;

        int maxRow = 0;
        // The minimums start at 4 and only decrease, so they never exceed 4.
        int minRow = 4;
        int maxColumn = 0;
        int minColumn = 4;
        for (GraphicCell cell : cells) {
            if (cell.getColumn() > maxColumn) {
                maxColumn = cell.getColumn();
            }
            if (cell.getColumn() < minColumn) {
                minColumn = cell.getColumn();
            }
            if (cell.getRow() > maxRow) {
                maxRow=cell.getRow();
            }
            minRow = cell.getRow() < minRow ? cell.getRow() : minRow;
        }

        // The grid is square, with its side equal to the larger span. Cells spanning columns 1 to
        // 3 and rows 2 to 3 give a 3 by 3 grid, indexed [column][row] relative to the minimums.
        char[][] selectionGrid = new char[Math.max(maxColumn - minColumn + 1, maxRow - minRow + 1)]
                [Math.max(maxColumn - minColumn + 1, maxRow - minRow + 1)];

        for (int i = 0; i < selectionGrid.length; i++) {
            for (int j = 0; j < selectionGrid.length; j++) {
                // '0' marks positions outside the selection.
                selectionGrid[i][j] = '0';
            }
        }

        // Number the selected cells '1', '2', ... in selection order
        for (int i = 1, j = 0; j < cells.size(); j++) {
            selectionGrid[cells.get(j).getColumn() - minColumn][cells.get(j).getRow() - minRow] = (char) ('0' + i++);
        }

        PuzzleGrid myShape = new PuzzleGrid(selectionGrid);

        for (int i = 0; i < shapes.size(); i++) {
            // Matched shapes are skipped, so one selection fills at most one shape and no shape is
            // filled twice.
            if (passedShapes.contains(i)) {
                continue;
            }

            // The selection grid holds path-order digits, and matching depends on PuzzleGrid.equals.
            if (myShape.equals(shapes.get(i))) {
                ArrayList<Character> shapeLetters = new ArrayList<Character>();

                for (GraphicCell cell : cells) {
                    // Reads the shape's characters at the same offsets as the selection grid, in
                    // selection order.
                    shapeLetters.add(shapes.get(i).getGrid()[cell.getColumn() - minColumn][cell.getRow() - minRow]);
                }

                PuzzleGrid filledShape = new PuzzleGrid(shapes.get(i).getGrid(), shapeLetters);

                passedShapes.add(i);
                lastPassed = i;
                words.add(str);
                // The filled copy replaces the original, so getShapes returns it from now on.
                shapes.set(i, filledShape);

                Gdx.app.log("shapesChallenge", "passed challenges: " + passedShapes);

                return true;
            }
        }

        Gdx.app.log("shapesChallenge", "passed challenges: " + passedShapes);
        return false;
    }


    @Override
    public void load(BufferedReader reader) throws IOException {
        // Reads the shape count, then that many PuzzleGrid blocks, then the time limit.
        int size = Integer.parseInt(reader.readLine());
        shapes = new ArrayList<PuzzleGrid>(size);
        passedShapes = new HashSet<Integer>();
        for (int i = 0; i < size; i++) {
            shapes.add(PuzzleGrid.parse(reader));
        }

        seconds = Integer.parseInt(reader.readLine());

        // One RandomLetterSet is built here, and getModel returns this same instance on every
        // call.
        board = new RandomLetterSet();

        description = "Make words and fill the following shapes in " + seconds + " seconds";

    }

    public ArrayList<PuzzleGrid> getShapes() {
        return shapes;
    }

    public int getLastPassed() {
        return lastPassed;
    }

}
