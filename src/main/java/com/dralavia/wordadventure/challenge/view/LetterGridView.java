/*
 * Lays out the alphabet challenge's remaining letters as centred rows of up to ten tiles. On each
 * update, for every used letter, the first tile with that letter that is not yet marked is flashed
 * and marked. When a flash finishes and the model is complete, the challenge end is reported.
 * cells is filled once in layout and read by every update, and the marked flag keeps a tile from
 * being flashed again on later updates. The debug output in startUpdate only prints the model's
 * letters and the tiles' letters.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.AlphabetChallenge;
import com.dralavia.wordadventure.challenge.model.Challenge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class is responsible for view of all the letters in the alphabet challenge
 */
public class LetterGridView extends BaseLayout {
  private static final float cellPadding = ScaleHelper
          .scaleDiagonal(3f);
  /**
   * Tiles in the order the model listed its remaining letters at layout time.
   */
  private ArrayList<GraphicCell> cells = new ArrayList<>();
  private PictureManager letterDrawables;
  private Table gridTable;

  public LetterGridView() {
    letterDrawables = PictureManager.getInstance();
    gridTable = new Table();
  }

  @Override
  public void layout(Stage stage, Challenge challenge) {
    final AlphabetChallenge model = (AlphabetChallenge) challenge;
    float cellSize = computeCellSize();
    // Ceiling division by ten: 26 letters gives 2 + 1 = 3 rows, and 20 letters gives exactly 2.
    int rowCount =
            model.getRemainingLetters().size() / 10
                    + ((model.getRemainingLetters().size() % 10 == 0) ? 0 : 1);
    gridTable.setSize(areaWidth, rowCount * cellSize);
    gridTable
            .setPosition(areaX, areaY + (areaHeight - gridTable.getHeight()) / 2f);
    gridTable.align(Align.center);
    Iterator<Character> lettersIterator;
    GraphicCell cell;
    int rows = 0;
    int columns = 0;
    Table rowTable = new Table();
    rowTable.center();
    // Tiles fill rowTable. After every tenth tile the full row is added to gridTable and a fresh
    // rowTable begins.
    for (lettersIterator = model.getRemainingLetters().iterator(); lettersIterator
            .hasNext(); ) {
      char letter = lettersIterator.next();
      // Table lays out its children itself, so the position createCell sets is replaced when the
      // table lays out the row.
      cell = createCell(cellSize, rows, columns);
      cell.setDrawable(letterDrawables.getLetterDrawable(letter));
      cell.setLetter(letter);
      // Centring the origin makes scaling and rotation on the tile happen around its middle.
      cell.setOrigin(cellSize / 2f, cellSize / 2f);
      cells.add(cell);
      rowTable.add(cell).size(cellSize).pad(cellPadding).center();
      if (++columns >= 10) {
        rows++;
        gridTable.row();
        gridTable.add(rowTable).center();
        rowTable = new Table();
        rowTable.center();

        columns = 0;
      }
    }
    // Adds the last row. When the letter count is a multiple of ten, this row is the empty table
    // created after the final full row.
    gridTable.row();
    gridTable.add(rowTable).center();
    stage.addActor(gridTable);
    trackActor(gridTable);

  }

  @Override
  public void startUpdate(Challenge challenge) {
    try {
      super.startUpdate(challenge);
    } catch (Exception e) {
      return;
    }
    final AlphabetChallenge model = (AlphabetChallenge) challenge;
    Iterator<Character> lettersIterator;
    Iterator<GraphicCell> cellIterator;
    Iterator<Character> deletedIterator;
    lettersIterator = model.getRemainingLetters().iterator();
    // This logging only reads the model and the tiles and changes no state.
    Gdx.app.debug("CHA_CHA", "lettersIterator");
    while (lettersIterator.hasNext()) {
      Gdx.app.debug("CHA_CHA", " " + lettersIterator.next());
    }

    Gdx.app.debug("CHA_CHA", "\n");

    cellIterator = cells.iterator();

    Gdx.app.debug("CHA_CHA", "cellIterator");
    Gdx.app.debug("CHA_CHA", "size = " + cells.size());
    while (cellIterator.hasNext()) {
      Gdx.app.debug("CHA_CHA", "_" + cellIterator.next().getLetter());
    }

    Gdx.app.debug("CHA_CHA", "\n");

    deletedIterator = model.getRemainingLetters().iterator();

    Gdx.app.debug("CHA_CHA", "deletedIterator");

    while (deletedIterator.hasNext()) {
      Gdx.app.debug("CHA_CHA", "_" + deletedIterator.next());

    }

    // The break limits each used letter to one tile, and skipping marked tiles means later updates
    // can walk the whole used list again without flashing a tile twice.
    final List<Character> usedLetters = model.getUsedLetters();
    for (int j = 0; j < usedLetters.size(); j++) {
      for (int i = 0; i < cells.size(); i++) {
        if ((cells.get(i).getLetter() == usedLetters.get(j))
                && (!cells.get(i).isMarked())) {
          cells.get(i).addAction(flashAction(0f, new AnimationListener() {
            @Override
            public void onEvent(AnimationEvent event) {
              // Completeness is read when the flash ends, not when it is scheduled, so the end is
              // reported only after the animation has played.
              if (model.isComplete()) {
                listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
              }
            }
          }));
          cells.get(i).setMarked(true);
          break;
        }
      }

    }
  }

  /**
   * Compute the size of a cell so that the grid fits into the area.
   *
   * @return cell size, or 0 if the area is empty
   */
  private float computeCellSize() {
    // An empty area yields a size of 0 rather than a negative size from subtracting the padding.
    if (areaWidth == 0f || areaHeight == 0f)
      return 0;
    // The width-based size fits ten columns with nine gaps, and the height-based size fits four
    // rows with three gaps. For example, width 1000, height 300 and padding 3 give a width-based
    // size of 97.3. Four rows of that is 389.2, which exceeds 300, so the height-based size (300 -
    // 9) / 4 = 72.75 is used.
    float alternativeCellSize =
            (areaWidth - 9f * cellPadding) / 10f;
    float cellSize =
            (areaHeight - 3f * cellPadding) / 4f;
    if (!(alternativeCellSize * 4f > areaHeight)) {
      cellSize = alternativeCellSize;
    }
    return cellSize;
  }

  /**
   * Create a new cell for the grid.
   *
   * @param cellSize size of the cell.
   * @param rows     row number
   * @param columns  column number
   * @return new instance of {@link GraphicCell} class
   */
  private GraphicCell createCell(float cellSize, int rows, int columns) {
    GraphicCell cell = new GraphicCell();
    cell.setSize(cellSize, cellSize);
    // Columns step right from areaX and rows step down from the top of the area, adding one
    // padding per step. Row 0, column 0 lands at (areaX, areaY + areaHeight - cellSize -
    // cellPadding).
    cell.setPosition(
            areaX + cellSize * (columns) + cellPadding
                    * columns, areaY
                    + areaHeight
                    - cellSize
                    - cellPadding
                    - (cellSize
                    * rows + cellPadding * rows));
    return cell;
  }
}
