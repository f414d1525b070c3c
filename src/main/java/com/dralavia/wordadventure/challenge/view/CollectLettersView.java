/*
 * Shows a letter-collecting challenge. On the left is a row with a large tile of the target
 * letter, an "x" image and a count indicator. On the right is a box holding one randomly placed,
 * randomly rotated tile per required letter. layout builds both parts and fills cells, targets,
 * wordTable and firstCell, which startUpdate then reads, so layout must run first. Each update
 * takes tiles from the end of the box list. Their paired slots get the letter drawable and fly
 * into the row. After the last slot arrives, the large tile pulses and the challenge end is
 * reported if the base layout marks it finished.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.GivenLetterChallenge;

import java.util.ArrayList;
import java.util.Random;

/**
 * View class for challenge with collecting a set number of same letter
 */

public class CollectLettersView extends BaseLayout {
  /**
   * Evaluated once when the class loads, so it reflects the scaling in effect at that moment.
   */
  private static final float cellPadding = ScaleHelper
          .scaleDiagonal(3f);
  /**
   * Tiles still sitting in the box. The list shrinks from the end as letters are collected, and
   * index i pairs with index i in targets because both are filled in the same loop.
   */
  private ArrayList<GraphicCell> cells;
  /**
   * One slot per tile, with the same position and rotation as the tile at the same index. Slots
   * are taken off the stage as they arrive but are never removed from this list.
   */
  private ArrayList<GraphicCell> targets;
  private Stage stage;
  private GraphicCell firstCell;
  private float cellSize;
  private SpriteDrawable xDrawable, titleDrawable;
  /**
   * Drawable and resource for box front and back.
   */
  private SpriteDrawable boxBackDrawable, boxFrontDrawable;
  private Table wordTable;
  private Image xImage;

  @Override
  public void layout(Stage stage, Challenge challenge) {
    final GivenLetterChallenge model = (GivenLetterChallenge) challenge;
    this.stage = stage;
    cells = new ArrayList<>();
    // Example: an area height of 400 gives cellSize 100, a large tile (longSize) of 200 and an "x"
    // (shortSize) of 50.
    cellSize = areaHeight * 0.25f;
    xDrawable =
            assets.getNamedDrawable("challenge_x");
    titleDrawable =
            assets.getNamedDrawable("challenge_title");
    boxBackDrawable =
            assets.getNamedDrawable("challenge_box_back");
    boxFrontDrawable =
            assets.getNamedDrawable("challenge_box_front");
    xImage = new Image(xDrawable);
    final float longSize = 2f * cellSize;
    final float shortSize = cellSize / 2f;
    final float margin = ScaleHelper.scaleDiagonal(30f);
    firstCell = new GraphicCell();
    firstCell
            .setDrawable(PictureManager.getInstance()
                    .getAltLetterDrawable(model.getLetter().charAt(0)));
    firstCell.resize(longSize);
    firstCell.setOrigin(longSize / 2f, longSize / 2f);
    // The indicator starts at the full required count and is later pulsed with the remaining count
    // in startUpdate.
    indicator.setDrawable(assets.getNumberDrawable(model.getRequiredCount()));
    wordTable = new Table();
    wordTable.left();
    wordTable.add(firstCell).size(longSize);
    wordTable.add(xImage).size(shortSize).padLeft(cellPadding);
    wordTable.add(indicator).size(cellSize, cellSize);
    // Centres the row vertically: with areaHeight 400 and longSize 200, y is areaY + 100.
    wordTable.setPosition(margin,
            areaY + (areaHeight - longSize) / 2f);
    // For cellSize 100 this gives a table 550 wide and 200 high.
    final float tableWidth = 1.5f * cellSize + 2f * longSize;
    wordTable.setSize(tableWidth,
            longSize);
    trackActor(wordTable);
    // The required count sets the number of tiles, so the box holds exactly one tile per letter
    // the player must collect.
    layoutBox(model.getRequiredCount(), model.getLetter().charAt(0));
    this.stage.addActor(wordTable);
  }

  private void layoutBox(int collectedLetters, char letter) {
    final float topMargin = ScaleHelper.scaleHeight(30f);
    final float rightMargin = ScaleHelper.scaleHeight(30f);
    final float boxWidth =
            ScaleHelper.scaleHeight(130f);
    final float boxHeight =
            ScaleHelper.scaleHeight(75f);
    // The box is placed against the right side of the area width and centred vertically the same
    // way as the word table.
    final float boxX = areaWidth - boxWidth - rightMargin;
    final float boxY = areaY + (areaHeight - boxHeight) / 2f;
    final float boxBackWidth =
            ScaleHelper.scaleHeight(120f);
    final float boxBackHeight =
            ScaleHelper.scaleHeight(75f);
    final Image boxFront = new Image(boxFrontDrawable);
    boxFront.setPosition(boxX, boxY);
    // The front is half transparent and is added only after all the tiles, so it draws over them
    // and the tiles show through it.
    boxFront.getColor().a = 0.5f;
    boxFront.setSize(boxWidth, boxHeight);
    final Image boxBack = new Image(boxBackDrawable);
    boxBack.setPosition(boxX, boxY);
    boxBack.setSize(boxBackWidth, boxBackHeight);
    // Added before the tiles so it draws beneath them.
    stage.addActor(boxBack);
    trackActor(boxBack);
    final float leftTileBorder = boxWidth * 0.4f;
    final float rightTileBorder = boxWidth * 0.65f;
    final float bottomTileBorder = boxHeight * 0.45f;
    final float topTileBorder = boxHeight * 0.6f;
    Random rnd = new Random();
    targets = new ArrayList<>();
    // Each tile lands inside an inner window of the box (40 to 65 percent of its width, 45 to 60
    // percent of its height) with a rotation between 0 and 180 degrees.
    for (int i = 0; i < collectedLetters; i++) {
      float rotation = 180f * rnd.nextFloat();
      float x, y;
      x = boxX + MathUtils.random(leftTileBorder, rightTileBorder);
      y = boxY + MathUtils.random(bottomTileBorder, topTileBorder);
      GraphicCell cell, slot;
      // create cell
      cell = new GraphicCell();
      cell.setPosition(x, y);
      cell.setGridPosition(x, y);
      cell.setSize(cellSize, cellSize);
      cell.setRotation(rotation);
      cell.setLetter(letter);
      cell
              .setDrawable(PictureManager.getInstance()
                      .getAltLetterDrawable(letter));
      cells.add(cell);
      stage.addActor(cells.get(cells.size() - 1));
      trackActor(cells.get(cells.size() - 1));
      // create slot
      slot = new GraphicCell();
      slot.setPosition(x, y);
      slot.setGridPosition(x, y);
      slot.resize(cellSize);
      slot.setRotation(rotation);
      targets.add(slot);
      // The slot has the tile's position and rotation but no drawable yet. It is added to the
      // stage right after its tile, so it draws above it once startUpdate gives it the letter.
      stage.addActor(slot);
    }
    stage.addActor(boxFront);
    trackActor(boxFront);
  }

  @Override
  public void startUpdate(final Challenge challenge) {
    // If the base update throws, this update ends with no tile moved.
    try {
      super.startUpdate(challenge);
    } catch (Exception e) {
      return;
    }

    final GivenLetterChallenge model = (GivenLetterChallenge) challenge;
    // Tiles are taken from the end of cells. A word may hold more of the letter than there are
    // tiles left (the challenge still completes), so at most the remaining tiles move.
    int count = Math.min(model.getLastCount(), cells.size());
    while (count != 0) {
      int current = cells.size() - 1;
      // Clamped so that finding more letters than required still shows 0. For example, required 3
      // and found 4 gives 0 rather than -1.
      int remainingCount =
              Math.max(0, model.getRequiredCount() - model.getFoundCount());
      pulseIndicator(remainingCount);
      final GraphicCell currentSlot = targets.get(current);
      // Every tile was given the same letter in layoutBox, so the first tile's letter is correct
      // for any slot.
      currentSlot.setLetter(cells.get(0).getLetter());
      currentSlot.setDrawable(PictureManager.getInstance()
              .getAltLetterDrawable(cells.get(0).getLetter()));

      // The ratio of the large tile's size to a box tile's size, so the flying slot ends at the
      // large tile's scale. It is 2 when the large tile was sized to 2 * cellSize in layout.
      float zoom = firstCell.getSize() / cellSize;
      // animate cell
      SequenceAction action = Actions.sequence(
              Actions.delay((model.getLastCount() - count) * 0.15f),
              Actions.parallel(
                      Actions.moveTo(wordTable.getX(), wordTable.getY(), 0.5f,
                              Interpolation.exp5In),
                      Actions.scaleTo(zoom, zoom, 0.5f),
                      Actions.rotateTo(0f, 0.5f, Interpolation.swingOut)));
      // Only the last moved slot, which has the longest delay, runs the bump and the end check, so
      // they happen once per update. finished is read when that animation ends. Every slot leaves
      // the stage once it has arrived.
      if (count == 1) {
        currentSlot.addAction(Actions.sequence(action,
                Actions.run(new Runnable() {
                  @Override
                  public void run() {
                    firstCell
                            .addAction(
                                    Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.15f),
                                            Actions.scaleTo(1f, 1f, 0.15f)));
                    currentSlot.remove();
                    if (finished) {
                      listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
                    }
                  }
                })));
      } else {
        currentSlot.addAction(Actions.sequence(action, Actions.removeActor()));
      }
      // Removing the tile from both the stage and the list makes the next pass's current index
      // point at the tile before it, which keeps tiles and slots paired.
      cells.get(current).remove();
      cells.remove(current);
      count--;
    }
  }

  @Override
  public void dispose() {

    // Nothing beyond the base layout is released here.
    super.dispose();
  }
}
