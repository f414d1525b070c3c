/*
 * Shows a starting-letter challenge as a header row holding the target letter, an image, a second
 * smaller image and a count indicator, with each newly entered word laid out in a row below it.
 * layout must run first, because it builds the table and the cell list that startUpdate reads.
 * Each startUpdate cancels the previous word's animations and adds one cell per letter. Each cell
 * is animated into its slot and then fades out. When the challenge is finished, the fade of the
 * word's last letter reports CHALLENGE_ENDED to the shared listener.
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
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.StartingLetterChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;

public class LetterLineChallenge extends BaseLayout {
	private float cellSize;
	private Stage stage;
	private SpriteDrawable xDrawable;
	private Image xImage;
	private SpriteDrawable firstDrawable;
	private Image firstImage;
	private Table table;
	private GraphicCell firstCell;
	private ArrayList<GraphicCell> cells;

	public void layout( Stage stage, Challenge challenge) {

		StartingLetterChallenge startingLetterChallenge = (StartingLetterChallenge) challenge;

		this.stage = stage;
		
		// Header cells and the header row are both a quarter of the area height, so the row is
		// exactly one cell tall.
		cellSize = areaHeight * 0.25f;
		cells = new ArrayList<GraphicCell>();

		firstDrawable = assets.getNamedDrawable("challenge_universal_first");
		xDrawable = assets.getNamedDrawable("challenge_x");
		indicator.setDrawable(assets.getNumberDrawable(startingLetterChallenge.getTargetCount()));
		xImage = new Image(xDrawable);
		firstImage = new Image(firstDrawable);

		table = new Table();
		float tableHeight = areaHeight * 0.25f;
		// Sets the header row one cell plus spacing below the panel margin, measured down from the
		// screen's long side.
		table.setY(ScreenLayout.longSide - ScreenLayout.panelMargin - cellSize - spacing);
		firstCell = new GraphicCell();
		firstCell.setPosition(firstImage.getX() - cellSize, table.getY());
		firstCell.setGridPosition(firstImage.getX() - cellSize, table.getY());
		firstCell.setDrawable(assets.getLetterDrawable(startingLetterChallenge.getLetter().charAt(0)));
		firstCell.setOrigin(cellSize / 2, cellSize / 2);
		// Row order is first letter, then an image four cells wide, then a half-size image, then
		// the indicator. tableWidth below must match these widths.
		table.add(firstCell).size(cellSize, cellSize).padRight(ScaleHelper.scaleDiagonal(5f));
		table.add(firstImage).size(4*cellSize, cellSize);
		table.add(xImage).size(cellSize / 2, cellSize / 2).center();
		table.add(indicator).size(cellSize, cellSize);
		// Sums 1 + 4 + 0.5 + 1 cells plus the same scaled 5-unit pad used after the first cell.
		// For example, cellSize 100 gives 650 plus the pad.
		float tableWidth = cellSize * 5 + cellSize / 2 + cellSize+ ScaleHelper.scaleDiagonal(5f);

		table.setSize(tableWidth, tableHeight);
		// Centers the row within the area width only; areaX is not added to the table, though it
		// is added to word cells later.
		table.setX((areaWidth - tableWidth) / 2);
		
		
		this.stage.addActor(table);
		trackActor(table);
	}

	public void startUpdate( Challenge challenge) {

		// If the base class rejects the update by throwing, nothing is drawn for this word.
		try {
			super.startUpdate(challenge);
		} catch (Exception ex) {
			return;
		}
		
		StartingLetterChallenge startingLetterChallenge = (StartingLetterChallenge) challenge;
		clearCells();

		final String word = startingLetterChallenge.getLastWord();
		final int length = word.length();
		float letterSize = computeLetterSize(word.length());
		float startingPointX=0;
		float startingPointY=0;
		// Marks where the header's four-cell image ends. For example, with table x 50, cellSize
		// 100 and pad 5 it gives 455. A 5-letter word needs 4×105 = 420, which fits; a 6-letter
		// word needs 525, which does not, so the word is shrunk.
		float currentLetterX = table.getX() + 4*cellSize+ScaleHelper.scaleDiagonal(5f);
		boolean shrinkLetters = false;
		// the word does not fit left of the table row, so center it with smaller letters
		if(currentLetterX-(length-1)*(cellSize+ScaleHelper.scaleDiagonal(5f))<0){
			currentLetterX = (areaWidth-(length*letterSize+(length-1)*spacing))/2;
			shrinkLetters = true;
		}
		for (int i = 0; i < length; i++) {
			final GraphicCell wordCell = new GraphicCell();
			if(shrinkLetters){
				wordCell.setSize(letterSize, letterSize);
				wordCell.setOrigin(letterSize/2, letterSize/2);
				startingPointX = currentLetterX + i*(spacing+letterSize);
				// Both branches put the word one cell plus spacing below the header row; only the
				// size and the horizontal start differ.
				startingPointY = table.getY() - spacing-cellSize;
			}else{
				wordCell.setSize(cellSize, cellSize);
				wordCell.setOrigin(cellSize/2, cellSize/2);
				// Unshrunk words start at the header's left edge with full-size cells and ignore
				// the centered start.
				startingPointX = table.getX() + i*(cellSize+spacing);
				startingPointY = table.getY() - spacing-cellSize;
			}
			// Grid position is set to the same point so that moveTileToSlot has a destination.
			wordCell.setPosition(areaX+startingPointX, startingPointY);
			wordCell.setGridPosition(areaX+startingPointX, startingPointY);
			wordCell.setLetter(word.charAt(i));
			wordCell.setDrawable(assets.getLetterDrawable(word.charAt(i)));
			
			// Pulses the indicator for the remaining count. This is called once per letter.
			pulseIndicator(startingLetterChallenge.getTargetCount() - startingLetterChallenge.getCount());
			final int index = i;
			
			moveTileToSlot(wordCell, new AnimationListener() {
				@Override
				public void onEvent(AnimationEvent event) {
					wordCell.addAction(Animations.fadeOutAfterDelay(new AnimationListener() {
						
						@Override
						public void onEvent(AnimationEvent event) {
							// Only the last letter can report the end, and only if finished is
							// already set when its fade completes.
							if(index==length-1 && finished) listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
							wordCell.remove();
						}
					}));
				}
			});

			cells.add(wordCell);
			stage.addActor(wordCell);
		}
		

		
	}
	
	/**
	 * Cancels the pending actions of the previous word's cells and of the indicator, then empties
	 * the list. Actions are walked from the end so each removal leaves unvisited indices in place.
	 */
	private void clearCells(){
		for (int i = 0; i < cells.size(); i++) {
			Array<Action> actions = cells.get(i).getActions();
			for (int j = actions.size - 1; j >= 0; j--) {
				cells.get(i).removeAction(actions.get(j));
				cells.get(i).remove();
			}
		}
		
		indicator.clearActions();
		
		cells.clear();
	}
	
	/**
	 * Returns the smaller of two sizes: half the height left below the header, or the width share
	 * of at least 11 letters. For example, with width 1000, spacing 10 and a 5-letter word, 11
	 * slots give (1000 − 100)/11 ≈ 81.8. With height 400 and a header of 100, half is 150, so 81.8
	 * wins. This reads the table height, so layout must have run first.
	 */
	private float computeLetterSize(int length){
		int maxLetters = Math.max(length, 11);
		float size = (areaHeight - table.getHeight()) / 2;
		float widthSize = (areaWidth - (maxLetters - 1) * (spacing)) / maxLetters;
		if (2 * widthSize > areaHeight - table.getHeight()) {
			size = (areaHeight - table.getHeight()) / 2;
		} else {
			size = widthSize;
		}
		return size;
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
