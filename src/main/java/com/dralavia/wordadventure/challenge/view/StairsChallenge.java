/*
 * Shows a variable-length word challenge as one row of cell groups, one group per word, with an
 * arrow above the group to be filled next. layout sizes the cells to fit, places the groups side
 * by side, raises each group according to its word length so they form steps, and places the
 * arrow. Each valid startUpdate redraws every group from the entered words and animates the
 * letters of the last word. It then resets the current group and moves the arrow over it. An
 * invalid update locks the view, blinks the current group, and reports CHALLENGE_ENDED. layout
 * must run before startUpdate, because it creates cellRows and arrowImage.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.VariableLengthChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;

public class StairsChallenge extends BaseLayout {

	/**
	 * One list per word, in word order, each holding that word's cells from left to right.
	 */
	private ArrayList<ArrayList<GraphicCell>> cellRows;
	private final float	gap	= ScaleHelper.scaleDiagonal(3);
	private SpriteDrawable emptyTileDrawable;
	private SpriteDrawable downDrawable;
	private Image arrowImage;
	private float cellSize;
	private Stage stage;
	
	public StairsChallenge(){
		super();
	}
	
	public void layout(Stage stage, Challenge challenge){
		VariableLengthChallenge variableLengthChallenge = (VariableLengthChallenge) challenge;
		
		cellRows= new ArrayList<ArrayList<GraphicCell>>();
		// getCount() groups are built, so the word-length list must have at least that many
		// entries.
		for (int i = 0; i < variableLengthChallenge.getCount(); i++) {
			cellRows.add(new ArrayList<GraphicCell>());
		}
		
		this.stage = stage;
		cellSize = computeCellSize(variableLengthChallenge);
		emptyTileDrawable = assets.getNamedDrawable("challenge_empty_tile");
		downDrawable = assets.getNamedDrawable("challenge_down");
		float padFromLeft = 0;
		float wSum = 0; 
		for (int wordLength : variableLengthChallenge.getWordLengths()) {
			wSum += wordLength;
		}
		// Centers the total of all groups: wSum cells and wSum − 1 gaps, since the gap also
		// separates neighbouring groups.
		padFromLeft = (areaWidth - (wSum * cellSize) - ((wSum - 1) * gap)) / 2;
		int cellX = 0;
		for (int i = 0; i < variableLengthChallenge.getCount(); i++) {
			for (int j = 0; j < variableLengthChallenge.getWordLengths().get(i); j++) {
				GraphicCell cell = new GraphicCell();
				cell.setSize(cellSize, cellSize);
				float x = areaX + cellX * (cellSize + gap) + j * (cellSize + gap)
						+ padFromLeft;
				// Height grows with word length, which makes the steps. For example, a 4-letter
				// group sits cellSize + gap higher than a 3-letter group.
				float y = areaY + (gap * 2) + (variableLengthChallenge.getWordLengths().get(i) - 2) * cellSize;
				y = y + ((variableLengthChallenge.getWordLengths().get(i) - 1) * gap);
				cell.setPosition(x, y);
				cell.setGridPosition(x, y);
				// Both cases use the empty tile; only the groups other than the current index are
				// highlighted.
				if (i == variableLengthChallenge.getIndex()) {
					cell.setDrawable(emptyTileDrawable);
				} else {
					cell.setDrawable(emptyTileDrawable);
					cell.highlight();
				}
				cell.setOrigin(cellSize/2, cellSize/2);
				cellRows.get(i).add(cell);
				stage.addActor(cellRows.get(i).get(j));
				trackActor(cellRows.get(i).get(j));
			}
			cellX = cellX
					+ variableLengthChallenge.getWordLengths().get(i);
		}
		arrowImage = new Image(downDrawable);
		int index = variableLengthChallenge.getIndex();
		// Centers the arrow over the current group. Its x is the group's left edge plus half the
		// group width (cells plus inner gaps), minus half a cell; its y is one cell plus two gaps
		// above the group. getIndex() must be a valid group here.
		arrowImage.setPosition(((cellRows.get(index).get(0).getX()
				+ ((cellRows.get(index).size() * cellSize) + (gap * (cellRows
				.get(index).size() - 1))) / 2) - cellSize / 2),

				cellRows.get(index).get(0).getY() + (2 * gap)
						+ cellSize);
		arrowImage.setSize(cellSize, cellSize);
		stage.addActor(arrowImage);
		trackActor( arrowImage );
	}
	
	
	public void startUpdate(Challenge c){
		try {
			super.startUpdate(c);
		} catch (Exception ex) {
			return;
		}
		final VariableLengthChallenge variableLengthChallenge = (VariableLengthChallenge) c;
		if (variableLengthChallenge.isValid()) {

			for (int i = 0; i < cellRows.size(); i++) {
				for (int j = 0; j < cellRows.get(i).size(); j++) {

					// The current group is cleared to empty tiles, even if it was highlighted
					// before.
					if (i == variableLengthChallenge.getIndex()) {
						cellRows.get(i).get(j).resetAppearance();
						cellRows.get(i).get(j).setDrawable(emptyTileDrawable);
					} else {
						if (i < variableLengthChallenge.getWords().size()) {
							// Assumes each entered word has the length reserved for its group; a
							// shorter word makes charAt throw.
							char letter = variableLengthChallenge.getWords().get(i).charAt(j);
							cellRows.get(i).get(j).setLetter(letter);
							cellRows.get(i).get(j).setDrawable(PictureManager.getInstance().getLetterDrawable(letter));
							
							if(i==variableLengthChallenge.getWords().size()-1){//animate the last entered letter
								// A blank tile is placed behind the moving letter cell so the slot
								// does not look empty while the letter animates in; it is removed
								// when the move ends.
								final GraphicCell tile = new GraphicCell();
								tile.setSize(cellSize, cellSize);
								tile.setDrawable(emptyTileDrawable);
								tile.setPosition(cellRows.get(i).get(j).getX(), cellRows.get(i).get(j).getY());
								tile.setGridPosition(cellRows.get(i).get(j).getGridX(), cellRows.get(i).get(j).getGridY());
								tile.setOrigin(cellSize / 2, cellSize / 2);
								stage.addActor(tile);
								tile.toBack();
								cellRows.get(i).get(j).toFront();
								final int column = j;
								final int rowNumber = i;
								moveTileToSlot(cellRows.get(i).get(j), new AnimationListener() {
									
									@Override
									public void onEvent(AnimationEvent event) {
										tile.remove();
										tile.reset();
										
										// Only the last column of the last entered word can end
										// the challenge, and only if finished is set by then.
										if(finished && column==cellRows.get(rowNumber).size() -1){
											listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
										}
									}
								});
							}
						} else {
							cellRows.get(i).get(j).setDrawable(emptyTileDrawable);
							cellRows.get(i).get(j).highlight();
						}
					}
				}
			}
			
			Gdx.app.debug("stairs Length", variableLengthChallenge.getIndex() + "");
			
			// When the index equals the number of word lengths, every group is filled and there is
			// no group left to point at, so the arrow stays where it is.
			if(variableLengthChallenge.getWordLengths().size()!=variableLengthChallenge.getIndex()){
				int index = variableLengthChallenge.getIndex();
				moveArrow(((cellRows.get(index).get(0).getX()
					+ ((cellRows.get(index).size() * cellSize) + (gap * (cellRows
					.get(index).size() - 1))) / 2) - cellSize / 2),
					cellRows.get(index).get(0).getY() + (2 * gap)
							+ cellSize, null);
			}
		}else{
			// On an invalid word the view locks, and the challenge ends after the blink of the
			// current group's last cell.
			locked = true;
			final int index = variableLengthChallenge.getIndex();
			for (int i = 0; i < cellRows.get(index).size(); i++) {
				final int position = i;
				cellRows.get(index).get(i).addAction(blinkAction(new AnimationListener() {
					
					@Override
					public void onEvent(AnimationEvent event) {
						if(position==cellRows.get(index).size()-1){
							listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
						}
					}
				}));
			}
		}
	}
	
	public void moveArrow(float x, float y, AnimationListener partialListener){
		moveArrowWithDelay(x, y, 0f, partialListener);
	}
	
	/**
	 * Waits delay seconds, then moves the arrow over half a second, then notifies partialListener
	 * if one was given.
	 */
	public void moveArrowWithDelay(float x, float y, float delay, final AnimationListener partialListener){
		DelayAction delayAction = Actions.delay(delay);
		
		MoveToAction moveToAction = Actions.moveTo(x, y, 0.5f);
		arrowImage.addAction(Actions.sequence(delayAction, moveToAction,Actions.run(new Runnable() {
				
			@Override
			public void run() {
				if(partialListener!=null) partialListener.onEvent(AnimationEvent.THROW_AWAY_ANIMATION);		
			}
		})));
	}
	
	/**
	 * Alternates red and white, each for 0.25 s, three times (1.5 s in total), then notifies the
	 * listener.
	 */
	private Action blinkAction(final AnimationListener animationListener){
		ColorAction setRed = Actions.color(Color.RED, 0.25f);
		ColorAction setWhite = Actions.color(Color.WHITE, 0.25f);
		
		RunnableAction run = Actions.run(new Runnable() {
			
			@Override
			public void run() {
				if(animationListener!=null) animationListener.onEvent(AnimationEvent.SHOW_CELL_ANIMATION);
			}
		});
		
		return Actions.sequence(Actions.repeat(3, Actions.sequence(setRed, setWhite)), run);
	}
	
	/**
	 * Chooses between a height share, where the area holds maxLength + 1 cells, and a width share,
	 * where all letters and gaps fit side by side, and takes whichever is smaller. For example,
	 * with width 800, gap 3 and lengths 3, 4, 5 (wSum 12), the width share is (800 − 33)/12 ≈
	 * 63.9. With maxLength 5 that needs 6 × 63.9 ≈ 383 in height; an area 300 high gives 50
	 * instead.
	 */
	private float computeCellSize(VariableLengthChallenge challenge){
		int wSum=0; 
		float best = 0;
		for (int wordLength: challenge.getWordLengths()) {
			wSum += wordLength;
		}
		float heightSize = areaHeight/(challenge.getMaxLength()+1);
		float widthSize = (areaWidth - (wSum-1)*gap)/wSum;
		if((challenge.getMaxLength()+1)*widthSize>areaHeight) {
			best = heightSize;
		}else{
			best = widthSize;
		}
		return best;
	}
	
	public void dispose() {
		super.dispose();
	}
}
