/*
 * Lays out a row of letter pairs and animates a swap for every letter the challenge reports as
 * used. Each pair is a tilted original tile with a duplicate shifted half a tile to its right.
 * layout builds the pairTiles and slots lists side by side, and startUpdate later indexes both by
 * pair. startUpdate fades a matched pair, copies its geometry into the two slot cells, and hands
 * those cells to animateSwap. The last step of the swap raises CHALLENGE_ENDED once the challenge
 * is finished.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.DoubledLetterChallenge;

import java.util.ArrayList;

public class LetterSwapView extends BaseLayout {

	/**
	 * Gap between columns, scaled once when the class loads and shared by every instance.
	 */
	private static final float padding = ScaleHelper.scaleDiagonal(15);

	/**
	 * Two thirds of the column width s, so a tile plus the duplicate's half-tile shift fills
	 * exactly one column; e.g. s 90 gives tiles of 60 and a pair spanning 60 + 30 = 90.
	 */
	private float cellSize;

	private Stage stage;

	// two tiles per letter: the duplicate first, then the original
	private ArrayList<GraphicCell> pairTiles;

	/**
	 * One empty cell per pair tile, at the same index as its tile in pairTiles; startUpdate fills
	 * them with copies of a matched pair.
	 */
	private ArrayList<GraphicCell> slots;

	@Override
	public void layout(Stage stage, Challenge challenge) {
		this.stage = stage;

		// Both lists are recreated here, so each layout call starts from empty lists.
		pairTiles = new ArrayList<GraphicCell>();
		slots = new ArrayList<GraphicCell>();

		DoubledLetterChallenge doubledChallenge = (DoubledLetterChallenge) challenge;

		float s = computeCellSize();
		cellSize = 2 * s / 3;

		Gdx.app.debug("cell size ", "" + cellSize);

		ArrayList<Character> letters = doubledChallenge.getLetters();
		// Left offset that centres all columns; e.g. width 800, 4 letters, s 90, padding 15: (800
		// - (360 + 45)) / 2 = 197.5.
		float x = ((areaWidth - (letters.size() * s + (letters.size() - 1)
				* padding)) / 2);
		for (int i = 0; i < letters.size(); i++) {

			GraphicCell tile = new GraphicCell();
			tile.setLetter(letters.get(i));
			tile.setDrawable(PictureManager.getInstance()
					.getAltLetterDrawable(letters.get(i)));
			tile.setSize(cellSize, cellSize);
			tile.setRotation(20);
			tile.setPosition(i * s + x + i * padding, areaY + areaHeight / 2
					- cellSize / 2);
			tile.setGridPosition(i * s + x + i * padding, areaY + areaHeight
					/ 2 - cellSize / 2);

			GraphicCell dupTile = new GraphicCell();
			dupTile.setLetter(letters.get(i));
			dupTile.setDrawable(PictureManager.getInstance()
					.getAltLetterDrawable(letters.get(i)));
			dupTile.setSize(cellSize, cellSize);
			dupTile.setRotation(10);
			// The duplicate sits half a tile right of the original at the same height, and its
			// grid position records that resting spot.
			dupTile.setPosition(tile.getX() + cellSize / 2, areaY + areaHeight
					/ 2 - cellSize / 2);
			dupTile.setGridPosition(tile.getX() + cellSize / 2, areaY
					+ areaHeight / 2 - cellSize / 2);

			// Order matters: the duplicate goes at even index j and the original at j+1. The slots
			// list is kept parallel, so slots.get(j) pairs with pairTiles.get(j).
			pairTiles.add(dupTile);
			pairTiles.add(tile);

			slots.add(new GraphicCell());
			slots.add(new GraphicCell());
			
			this.stage.addActor(pairTiles.get(i * 2));
			this.stage.addActor(pairTiles.get(i * 2 + 1));
			this.stage.addActor(slots.get(i * 2));
			this.stage.addActor(slots.get(i * 2 + 1));
			
			// Only the pair tiles are tracked; the slot cells are added to the stage but not
			// passed to trackActor.
			trackActor(pairTiles.get(i * 2));
			trackActor(pairTiles.get(i * 2 + 1));
		}

	}

	@Override
	public void startUpdate(Challenge challenge) {
		try {
			super.startUpdate(challenge);
		} catch (Exception e) {
			return;
		}
		DoubledLetterChallenge doubledChallenge = (DoubledLetterChallenge) challenge;

		ArrayList<Character> usedLetters = doubledChallenge.getUsedLetters();

		// Each used letter claims the first unmarked duplicate with that letter and then breaks. A
		// letter used twice therefore takes two successive pairs, and pairs marked by earlier
		// calls are never swapped again.
		for (int i = 0; i < usedLetters.size(); i++) {
			for (int j = 0; j < pairTiles.size(); j += 2) {
				GraphicCell dupTile = pairTiles.get(j);
				GraphicCell originalTile = pairTiles.get(j + 1);
				if (!dupTile.isMarked()
						&& usedLetters.get(i) == dupTile.getLetter()) {
					dupTile.setMarked(true);
					// Both tiles fade to transparent over 0.5 s, while the slot copies take their
					// place and carry the swap animation.
					dupTile.addAction(flashAction(0, null));
					originalTile.addAction(flashAction(0, null));
					GraphicCell slot1 = slots.get(j);
					GraphicCell slot2 = slots.get(j + 1);

					// The slots copy size, position, grid position, rotation, letter and drawable,
					// so they start looking exactly like the tiles being faded.
					slot1.resize(dupTile.getSize());
					slot1.setPosition(dupTile.getX(), dupTile.getY());
					slot1.setGridPosition(dupTile.getX(), dupTile.getY());
					slot1.setRotation(dupTile.getRotation());
					slot1.setLetter(dupTile.getLetter());
					slot1.setDrawable(dupTile.getDrawable());

					slot2.resize(originalTile.getSize());
					slot2.setPosition(originalTile.getX(), originalTile.getY());
					slot2.setGridPosition(originalTile.getX(), originalTile.getY());
					slot2.setRotation(originalTile.getRotation());
					slot2.setLetter(originalTile.getLetter());
					slot2.setDrawable(originalTile.getDrawable());

					animateSwap(slot1, slot2);
					break;
				}
			}
		}
	}

	/**
	 * Both cells carry the same letter, so the scan stops at the first tile with that letter and
	 * places both cells there; each then travels to its own grid position.
	 */
	private void animateSwap(GraphicCell tile1, GraphicCell tile2) {
		boolean first = true;
		for (GraphicCell tile : tiles) {
			if (first && tile.getLetter() == tile1.getLetter()) {
				tile1.setPosition(tile.getX(), tile.getY());
				first = false;
			}

			if (!first && tile.getLetter() == tile2.getLetter()) {
				tile2.setPosition(tile.getX(), tile.getY());
				break;
			}
		}
		float a1 = tile1.getRotation();
		float a2 = tile2.getRotation();

		// tile1 moves for 0.6 s, tints for 0.5 s and rotates for 0.6 s, 1.7 s in all; tile2 takes
		// 0.1 + 0.6 + 0.6 = 1.3 s. The end event in tile1's last step therefore fires after both
		// finish. tile2's grid Y equals tile1's because a pair shares one row.
		SequenceAction seq1 = Actions.sequence(
				Actions.parallel(
						Actions.moveTo(tile1.getGridX(), tile2.getGridY(), 0.6f,
								Interpolation.sineOut),
						Actions.scaleTo(0.9f, 0.9f, 0.5f)), Actions.color(
						new Color(0x77777788), 0.5f),
				Actions.rotateTo(a1, 0.6f, Interpolation.exp10In), Actions.run(new Runnable() {

					@Override
					public void run() {
						// The event is raised only if the inherited finished flag is set when the
						// sequence reaches this step.
						if (finished) {
							listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
						}
					}
				}));
		SequenceAction seq2 = Actions.sequence(
				Actions.delay(0.1f),
				Actions.parallel(
						Actions.moveTo(tile2.getGridX(), tile2.getGridY(), 0.6f,
								Interpolation.sineOut),
						Actions.scaleTo(0.9f, 0.9f, 0.5f), Actions.color(
								new Color(0x77777788), 0.5f)),
				Actions.rotateTo(a2, 0.6f, Interpolation.sineOut));

		tile1.addAction(seq1);
		tile2.addAction(seq2);
	}

	/**
	 * Column width that fits eight columns and seven gaps, capped at half the area height. E.g.
	 * width 800, padding 15, height 150: (800 - 105) / 8 = 86.875, and 173.75 > 150, so 75 is
	 * returned.
	 */
	private float computeCellSize() {
		float halfHeight = areaHeight / 2;
		float width = (areaWidth - 7 * padding) / 8;

		if (width * 2 > areaHeight)
			return halfHeight;

		return width;
	}

	/**
	 * Fades the actor to transparent after delaySecs, then reports ALPHA_ANIMATION to nextStep
	 * when one is given; startUpdate passes null, so there only the fade happens.
	 */
	@Override
	protected Action flashAction(float delaySecs, final AnimationListener nextStep) {
		float flashTime = 0.5f;
		AlphaAction alpha = Actions.alpha(0, flashTime);
		return Actions.sequence(Actions.delay(delaySecs), Actions.parallel(alpha), Actions.run(new Runnable() {

			@Override
			public void run() {
				if (nextStep != null)
					nextStep.onEvent(AnimationEvent.ALPHA_ANIMATION);
			}
		}));
	}

}
