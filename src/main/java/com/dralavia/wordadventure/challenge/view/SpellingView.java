/*
 * Shows a header row with the ending letter and the required-word count, then spells the last word
 * as tiles below it. The tiles slide into place, fade out and are removed. layout builds the row
 * once. Each startUpdate clears the previous tiles and places new ones, right-aligned to the
 * ending letter or, when they do not fit, centred at a smaller size. The removal of the last tile
 * raises CHALLENGE_ENDED once the challenge is finished.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.EndingChallenge;

import java.util.ArrayList;

public class SpellingView extends BaseLayout {

	private float cellSize;
	private Stage stage;
	private Image lastImage;
	private Image xIcon;
	private SpriteDrawable lastDrawable;
	private SpriteDrawable xDrawable;
	private Table row;

	private ArrayList<GraphicCell> cells;
	private GraphicCell letterCell;

	@Override
	public void layout(Stage stage, Challenge challenge) {
		EndingChallenge endingChallenge = (EndingChallenge) challenge;
		this.stage = stage;

		// Row cells are a quarter of the area height. The row is 6.5 cells plus one pad wide: four
		// for the image, one for the letter, half for the icon and one for the indicator.
		cellSize = areaHeight * 0.25f;

		cells = new ArrayList<GraphicCell>();

		lastDrawable = assets.getNamedDrawable("challenge_universal_last");
		xDrawable = assets.getNamedDrawable("challenge_x");

		indicator.setDrawable(assets.getNumberDrawable(endingChallenge.getRequiredWords()));

		xIcon = new Image(xDrawable);
		lastImage = new Image(lastDrawable);

		row = new Table();

		float rowHeight = areaHeight * 0.25f;
		// The row sits one cell and one spacing below the screen's long side less the panel
		// margin.
		row.setY(ScreenLayout.longSide - ScreenLayout.panelMargin - cellSize - spacing);

		letterCell = new GraphicCell();
		letterCell.setPosition(lastImage.getX() + cellSize, row.getY());
		letterCell.setGridPosition(lastImage.getX() + cellSize, row.getY());
		letterCell.setDrawable(assets.getLetterDrawable(endingChallenge.getEnding()
				.charAt(0)));
		letterCell.setOrigin(cellSize / 2, cellSize / 2);
		
		row.add(lastImage).size(4 * cellSize, cellSize);
		row.add(letterCell).size(cellSize, cellSize)
				.padLeft(ScaleHelper.scaleDiagonal(5));
		row.add(xIcon).size(cellSize / 2, cellSize / 2).center();
		row.add(indicator).size(cellSize, cellSize);
		float rowWidth = 5 * cellSize + cellSize / 2 + cellSize
				+ ScaleHelper.scaleDiagonal(5);
		row.setSize(rowWidth, rowHeight);
		row.setX((areaWidth - rowWidth) / 2);

		this.stage.addActor(row);

		trackActor(row);
	}

	@Override
	public void startUpdate(Challenge challenge) {
		try {
			super.startUpdate(challenge);
		} catch (Exception e) {
			return;
		}

		EndingChallenge endingChallenge = (EndingChallenge) challenge;

		clearCells();

		String word = endingChallenge.getLastWord();
		int len = word.length();
		float letterSize = computeLetterSize(word.length());

		// The left edge of the ending-letter cell, past the four-cell image and its 5-unit scaled
		// pad, so the word's last letter lands directly under the ending letter.
		float startX = row.getX() + 4 * cellSize
				+ ScaleHelper.scaleDiagonal(5);

		// when the word does not fit left of the ending letter, centre it in the area
		boolean shrinkLetters = false;
		// Tests whether the first tile, len - 1 steps left of startX, would start left of zero.
		// E.g. cell 50, pad 5, row X 100 gives startX 305; six letters start at 305 - 275 = 30,
		// but seven start at -25 and switch to smaller centred tiles.
		if (startX - (len - 1)
				* (cellSize + ScaleHelper.scaleDiagonal(5)) < 0) {
			shrinkLetters = true;
			startX = areaX
					+ (areaWidth - (len * letterSize + (len - 1) * spacing)) / 2;
		}

		for (int i = 0; i < len; i++) {
			GraphicCell tile = new GraphicCell();
			float x;
			if (!shrinkLetters) {
				x = startX - (len - 1 - i)
						* (cellSize + ScaleHelper.scaleDiagonal(5));
				tile.setSize(cellSize, cellSize);
				tile.setOrigin(cellSize / 2, cellSize / 2);
			} else {
				// Centred tiles run left to right, separated by spacing and sized by
				// computeLetterSize.
				x = i * (spacing + letterSize) + startX;
				tile.setSize(letterSize, letterSize);
				tile.setOrigin(letterSize / 2, letterSize / 2);
			}
			// Every tile sits one spacing and one cell below the row, even when shrunk.
			float y = row.getY() - spacing - cellSize;
			tile.setPosition(x, y);
			tile.setGridPosition(x, y);
			tile.setLetter(word.charAt(i));
			tile.setDrawable(assets.getLetterDrawable(word.charAt(i)));

			// The listener needs a fixed copy of the loop index to know which tile is last.
			final int j = i;

			// Pulsed once per letter, each time with required minus found words.
			pulseIndicator(endingChallenge.getRequiredWords()
					- endingChallenge.getFoundWords());
			moveTileToSlot(tile, new AnimationListener() {

				@Override
				public void onEvent(AnimationEvent e) {
					// After its slide, each tile fades after a delay and then removes itself from
					// the stage.
					tile.addAction(Animations.fadeOutAfterDelay(new AnimationListener() {

						@Override
						public void onEvent(AnimationEvent e) {
							tile.remove();

							// Only the last letter's removal can end the challenge, and only if
							// finished is set by then.
							if (j == len - 1 && finished)
								listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
						}
					}));
				}
			});
			cells.add(tile);
			stage.addActor(tile);
		}
	}

	/**
	 * Actions are removed from last to first, so each removal leaves the indexes still to visit
	 * unchanged. Afterwards the indicator's actions are cleared and the list is emptied for the
	 * next word.
	 */
	private void clearCells() {
		for (int i = 0; i < cells.size(); i++) {
			Array<Action> actions = cells.get(i).getActions();
			for (int k = actions.size - 1; k >= 0; k--) {
				cells.get(i).removeAction(actions.get(k));
				cells.get(i).remove();
			}
		}
		indicator.clearActions();
		cells.clear();
	}

	private float computeLetterSize(int length) {
		// Sizes are computed for at least 11 letters, so shorter words get the same tiles as an
		// 11-letter word. E.g. width 800, spacing 10: (800 - 100) / 11 ≈ 63.6; with a free height
		// of 100, 127.3 > 100, so 50 is returned.
		int maxLength = Math.max(length, 11);

		float halfFreeHeight = (areaHeight - row.getHeight()) / 2;
		float width = (areaWidth - (maxLength - 1) * spacing) / maxLength;

		if (width * 2 > areaHeight - row.getHeight())
			return halfFreeHeight;

		return width;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
