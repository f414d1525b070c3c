/*
 * Shows a panel of up to four repeated words, each row holding the word's letters, a dot per cell
 * and a double-width score cell, with rows sorted so the highest score is at the top. An answer
 * area on the right shows the remaining count. layout builds every actor once and records each
 * row's y in positions. startUpdate then writes the latest word into a row and calls layoutRows,
 * which sorts the rows, snaps the latest word's row into its new slot, moves the active row there
 * and animates the other rows that changed slot. The indicator pulses only when the remaining
 * count changes, and its completion reports the end of the challenge once finished.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.RepeatChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SameWordChallengeView extends BaseLayout {

    private static final float padding = ScaleHelper.scaleDiagonal(5);
    private static final float dotGap = ScaleHelper.scaleWidth(7);
    /**
     * These drawables are read from assets when the object is constructed, before layout runs.
     */
    private SpriteDrawable wordDrawable = assets.getNamedDrawable("challenge_word");
    private SpriteDrawable xDrawable = assets.getNamedDrawable("challenge_x");
    private SpriteDrawable dotDrawable = assets.getNamedDrawable("challenge_same_dot");
    private SpriteDrawable panelDrawable = assets.getNamedDrawable("challenge_same_word_panel");

    private Image wordImage;
    private Image xImage;
    private Table answerTable;
    private Image panelImage;
    private float rowsWidth;
    private float rowsHeight;

    private ArrayList<Row> rows;
    /**
     * Entry i holds the y of slot i, counted from the top; rows are moved to these heights after
     * each sort.
     */
    private ArrayList<Position> positions = new ArrayList<Position>();
    /**
     * Holds eight tiles on stage; its dots are placeholders that are never added to the stage.
     */
    private Row activeRow = new Row(); //The word we are working with
    /**
     * The remaining count last pulsed. It starts at 0, so a first update with 0 remaining does not
     * pulse or check for the end.
     */
    private int lastCount = 0;


    @Override
    public void layout(Stage stage, Challenge c) {
        RepeatChallenge challenge = ((RepeatChallenge)c);
        pulseIndicator(challenge.getRepeatCount() - challenge.getMaxCount());

        // The answer table takes the right 40% of the area, and the word rows take the other 60%.
        float answerWidths = .4f * areaWidth; //Width of both answer image slots
        float cellSize = ScaleHelper.scaleDiagonal(40);
        float answerFieldSize = .7f * cellSize;

        // rowsWidth and rowsHeight must be set before the first computeCellSize call, at the panel
        // size below, because that method reads them.
        rowsWidth = areaWidth * .6f;
        rowsHeight = areaHeight;
        wordImage = new Image(wordDrawable);
        xImage = new Image(xDrawable);

        float tableX = areaX + areaWidth - answerWidths;
        float tableY = areaY + (areaHeight - cellSize) / 2;

        answerTable = new Table();
        answerTable.setSize(answerWidths, cellSize);
        answerTable.setPosition(tableX, tableY);
        answerTable.add(wordImage).expand().height(answerFieldSize).center();
        answerTable.center();
        answerTable.add(xImage).size(answerFieldSize / 2).center();
        answerTable.add(indicator).size(cellSize * 1.5f, cellSize);

        stage.addActor(answerTable);
        trackActor(answerTable);

        float panelX = areaX;
        float panelY = areaY + ScaleHelper.scaleHeight(5);
        // The panel runs from the area's left edge to a little short of the answer table, and is
        // then narrowed by a further half cell.
        float panelWidth = answerTable.getX() - ScaleHelper.scaleDiagonal(7);
        float panelHeight = areaHeight - ScaleHelper.scaleHeight(5);
        panelImage = new Image(panelDrawable);
        panelImage.setPosition(panelX, panelY);
        panelImage.setSize(panelWidth - computeCellSize()/2, panelHeight);
        stage.addActor(panelImage);

        //add first row
        cellSize = computeCellSize();
        float dotSize = cellSize * .1f;
        float maxWidth = cellSize * 7;
        float activeRowY = cellSize;
        // For example, areaY 0, areaHeight 200, cellSize 40 and padding 5 give 200 - 40 - 5 - 40 =
        // 115, one padding above the second board row at 110.
        activeRowY = areaY + areaHeight - activeRowY - padding - cellSize;

        for (int i = 0; i < 8; i++) {
            // Cell i starts after i cells and i + 1 paddings, so cellSize 40 and padding 5 put
            // cell 2 at 80 + 15 = 95. The board rows below are also shifted right by dotGap.
            float px = i * cellSize + (padding) * (i + 1);

            GraphicCell cell = new GraphicCell();
            cell.resize(cellSize);
            cell.setOrigin(cellSize / 2, cellSize / 2);
            cell.setPosition(px, activeRowY);
            cell.setGridPosition(px, activeRowY);
            stage.addActor(cell);
            activeRow.addTile(cell);

            //Placeholder dot, never added to the stage
            GraphicCell dot = new GraphicCell();
            activeRow.addDot(dot);
        }

        rows = new ArrayList<Row>();
        for (int y = 0; y < 4; y++) { //Vertical - 4 words
            Row row = new Row();
            // Row y sits y cells and y + 1 paddings below the area's top edge, then drops one more
            // cell for its own height. For example, row 0 is at 200 - 5 - 40 = 155 in the example
            // above.
            float py = areaY + areaHeight - y * cellSize - padding * (y + 1) - cellSize;

            for (int x = 0; x < 8; x++) { //Horizontal, 8 tiles, the last one shows the score
                float px = x * cellSize + (padding) * (x + 1) + dotGap;
                GraphicCell cell = new GraphicCell();
                cell.resize(cellSize);
                cell.setOrigin(cellSize / 2, cellSize / 2);
                cell.setPosition(px, py);
                cell.setGridPosition(px, py);
                row.addTile(cell);
                stage.addActor(cell);

                dotSize = ScaleHelper.scaleWidth(5);
                GraphicCell dot = new GraphicCell();
                dot.resize(dotSize);
                // Each dot sits at the horizontal centre of its cell, on the cell's bottom edge.
                dot.setPosition(px + cellSize / 2, py);
                dot.setGridPosition(px + cellSize / 2, py);
                row.addDot(dot);
                stage.addActor(dot);

                // The eighth cell is widened to two cells because setScore draws the row's score
                // into the last tile.
                if (x == 7) {
                    cell.setWidth(cellSize * 2);
                }
            }

            //Store final position
            positions.add(new Position(0, py));

            // Records the row's y, which layoutRows later reads back through getY.
            row.place(0, py);
            rows.add(row);
        }
    }

    @Override
    protected void onUpdate(Challenge challenge) {
        super.onUpdate(challenge);
        //Stop the actions running on the indicator
        indicator.clearActions();
    }

    @Override
    public void startUpdate(Challenge c) {
        try {
            // Unlike the other challenge views, an exception here is swallowed and the update
            // carries on.
            super.startUpdate(c);
        } catch (Exception ignore) {
        }

        onUpdate(c);

        RepeatChallenge challenge = ((RepeatChallenge) c);
        // Remaining = repeat count minus max count. The pulse, and the end check in its callback,
        // run only when this differs from the last value.
        int count = challenge.getRepeatCount() - challenge.getMaxCount();
        if (count != lastCount) {
            lastCount = count;
            pulseIndicatorThen(lastCount, new AnimationListener() {
                @Override
                public void onEvent(AnimationEvent event) {
                    if (finished) {
                        listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
                    }
                }
            });
        }

        String current, newWord; //current is the one in the active slot, new being already (or not) animated in the rows.
        newWord = challenge.getLastWord();
        current = challenge.getCurrentWord();

        // The first row already holding the new word only gets its score refreshed; otherwise the
        // first empty row takes the word. If all four rows hold other words, nothing is written.
        if (current.equals("") || current.equals(newWord)) {
            //If we have no current word, then we will just find the correct position to place the new word.
            for (Row row : rows) { //find new word or just free space
                if (row.getWord().equals(newWord)) {
                    // Requires counts to have an entry for newWord; otherwise get returns null and
                    // getCount throws.
                    row.setScore(challenge.getCounts().get(newWord).getCount());
                    break;
                } else if (row.getWord().equals("")) {
                    row.clearTiles();
                    row.setWord(newWord);
                    row.setScore(challenge.getCounts().get(newWord).getCount());
                    break;
                }
            }
        } else { //Current word changed, so the row holding it gets the new word
            // If no row holds the current word, no row changes before the re-sort.
            for (Row row : rows) {
                if (row.getWord().equals(current)) {
                    row.clearTiles();
                    row.setWord(newWord);
                    row.setScore(challenge.getCounts().get(newWord).getCount());
                    break;
                }
            }
        }
        //Now let's rearrange the rows. Dots need to be laid out too
        layoutRows(challenge);
    }

    private void layoutRows(final RepeatChallenge challenge) {
        //First resort the board, remembering which row was where
        int i = 0;
        // Each row's slot before sorting is stored so layoutRows can tell which rows moved.
        for (Row row : rows) {
            row.setIndex(i++);
        }

        // Orders rows by score, highest first; for example, scores 1, 3, 0 become 3, 1, 0.
        // Collections.sort is stable, so rows with equal scores, including the empty rows at 0,
        // keep their previous order.
        Collections.sort(rows, new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareRows((Row) o, (Row) o1);
            }

            public int compareRows(Row r1, Row r2) {
                return r2.score - r1.score;
            }
        });

        //Move the row of the last word into its slot and reset the active row there,
        //animate the other rows that changed place
        for (i = 0; i < rows.size(); i++) {
            // After sorting, index i is the row's new slot, and positions.get(i) is that slot's
            // target y.
            Row row = rows.get(i);
            if (row.getWord().equals(challenge.getLastWord())) {
                ArrayList<GraphicCell> tiles = row.getTiles();
                for (int j = 0; j < tiles.size(); j++) {
                    GraphicCell cell = tiles.get(j);

                    // The grid y is set to slot i before moveTileToSlot is called, and each tile
                    // is first put back at the row's recorded y.
                    cell.setGridPosition(cell.getX(), positions.get(i).y);
                    cell.setY(row.getY());

                    moveTileToSlot(cell, null); //moveto positions.get(i).y in here
                }

                // Dots jump straight to the slot without animating.
                for (GraphicCell cell : row.dots) { //Snap the dots into place
                    cell.setGridPosition(cell.getX(), positions.get(i).y);
                    cell.setY(positions.get(i).y);
                }

                // The active row keeps the latest word only if its row did not move. If that row
                // moved, the active row is cleared. Any other current word is shown as it is.
                String currentWord = challenge.getCurrentWord();
                if (row.getIndex() == i && currentWord.equals(challenge.getLastWord())){
                    currentWord = challenge.getLastWord();
                } else if (row.getIndex() != i && currentWord.equals(challenge.getLastWord())) {
                    currentWord = "";
                }

                // Old contents fade out, the chosen word is written, and the row is moved to the
                // latest word's slot.
                activeRow.fadeOut();
                activeRow.setWord(currentWord);
                activeRow.place(0, positions.get(i).y);
            } else if (row.getIndex() != i) {
                row.animateTo(positions.get(i).y);
            }
        }
    }

    /**
     * @return a cell size depending on available area
     */
    private float computeCellSize() {
        // Four rows need six paddings vertically, and eight cells need ten horizontally. For
        // example, a rowsHeight of 200 with padding 5 gives (200 - 30) / 4 = 42.5.
        float heightSize = (rowsHeight - 6 * padding) / 4;
        float widthSize = (rowsWidth - 10 * padding) / 8;

        return Math.min(heightSize, widthSize);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Only y is read, and x is stored as 0 for every slot.
     */
    static class Position {
        float x;
        float y;

        public Position(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Groups eight tiles and their dots with the word, the score that sorting compares and the
     * pre-sort slot index.
     */
    class Row {
        private float x;
        private float y;
        private ArrayList<GraphicCell> tiles;
        private ArrayList<GraphicCell> dots;
        private int index;
        private int score;
        private String word;

        public Row() {
            tiles = new ArrayList<GraphicCell>();
            dots = new ArrayList<GraphicCell>();

            word = "";
        }

        /**
         * Moves only the tiles' y; the dots and the tiles' x are left where they are.
         */
        public void place(float x, float y) {
            this.x = x;
            this.y = y;

            for (GraphicCell tile : tiles) {
                tile.setY(y);
            }
        }

        public void addTile(GraphicCell cell) {
            tiles.add(cell);
            // x and y follow the most recently added cell.
            x = cell.getX();
            y = cell.getY();
        }

        public void addDot(GraphicCell image) {
            dots.add(image);
        }

        /**
         * Free the row from all drawables
         */
        public void clearTiles() {
            for (GraphicCell tile : tiles) {
                tile.setDrawable(null);
            }

            for (Image dot : dots) {
                dot.setDrawable(null);
            }
        }

        /**
         * Set current word to the row, redraw tiles and dots.
         *
         * @param newWord
         */
        public void setWord(String newWord) {
            // Letters fill tiles from the left, so the word must be no longer than the row's eight
            // tiles or get(i) throws.
            for (int i = 0; i < newWord.length(); i++) {
                tiles.get(i).setLetter(newWord.charAt(i));
                tiles.get(i).setDrawable(assets.getLetterDrawable(newWord.charAt(i)));
            }//Draw the dots after the word.
            word = newWord;
            // Dots from the word's length up to the second-to-last one get the dot drawable. For
            // example, a five-letter word with eight dots draws dots 5 and 6.
            int i = newWord.length();
            int size = dots.size();
            while (i < size - 1) {
                dots.get(i++).setDrawable(dotDrawable);
            }
        }

        public void animateTo(final float py) {
            //Now animate the tiles
            System.out.println("---------------------------------");
            for (int i = 0; i < tiles.size(); i++) {
                final GraphicCell tile = tiles.get(i);
                // Each tile slides to its grid x and the target y over half a second, shrinking to
                // 80% and back in two quarter-second steps.
                tile.addAction(Actions.parallel(Actions.moveTo(tile.getGridX(), py, .5f), Actions.sequence(Actions.scaleTo(.8f, .8f, .25f), Actions.scaleTo(1, 1, .25f))));
            }
            //animate dots too
            System.out.println("toY = " + py);
            for (final GraphicCell dot : dots) { //including empty ones
                System.out.println("dot.getY() = " + dot.getY());
                dot.addAction(Actions.parallel(Actions.moveTo(dot.getGridX(), py, .5f),
                Actions.sequence(Actions.scaleTo(.8f, .8f, .25f), Actions.scaleTo(1, 1, .25f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("dot.getY()  after animation = " + dot.getY());
                    }
                }))));
            }
        }

        public void setScore(int score) {
            // Draws the score as a number image in the last, double-width tile.
            tiles.get(tiles.size() - 1).setDrawable(assets.getNumberDrawable(score));
            this.score = score;
        }

        public String getWord() {
            return word;
        }

        public void setIndex(int i) {
            this.index = i;
        }

        public int getIndex() {
            return index;
        }

        public float getY() {
            return y;
        }

        public ArrayList<GraphicCell> getTiles() {
            return tiles;
        }

        @Override
        public String toString() {
            return word + " - " + score;
        }

        public void fadeOut() {
            for (int i = 0; i < tiles.size(); i++) {
                final GraphicCell tile = tiles.get(i);
                // Reads dots.get(i) for each tile, so the row needs at least as many dots as
                // tiles; the rows built in layout have eight of each.
                final GraphicCell dot = dots.get(i);
                dot.addAction(Actions.alpha(0, .4f));
                // After fading to transparent over 0.4 s, the drawables are cleared and alpha is
                // restored to 1, so the cells show again when a new word is set.
                tile.addAction(Actions.sequence(Actions.alpha(0, .4f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        tile.setDrawable(null);
                        tile.getColor().a = 1;
                        dot.setDrawable(null);
                        dot.getColor().a = 1;
                    }
                })));
            }
        }
    }

}
