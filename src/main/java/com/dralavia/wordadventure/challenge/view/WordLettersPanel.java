/*
 * Shows the last accepted word of a word-count challenge as a row of letter tiles under a header
 * of word image, cross and target-count indicator. layout must run first, because it fixes
 * cellSize, builds the header table and creates the cell list that startUpdate uses. Each update
 * drops the previous tiles and slides in one tile per letter. Each tile then fades out after a
 * delay and removes itself. The last tile's fade reports CHALLENGE_ENDED once the challenge is
 * finished.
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
import com.dralavia.wordadventure.challenge.model.WordCountChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;

public class WordLettersPanel extends BaseLayout
{
	private float cellSize;
	private Stage stage;
	private ArrayList<GraphicCell> cells;
	private SpriteDrawable wordDrawable;
	private SpriteDrawable crossDrawable;
	private Image crossImage;
	private Image wordImage;
	private Table wordTable;
	
	@Override
	public void layout(Stage stage, Challenge challenge)
	{
		WordCountChallenge wordCountChallenge = (WordCountChallenge) challenge;
		this.stage = stage;
		// Tiles are a quarter of the area height; for example, 400 gives 100.
		cellSize = areaHeight * 0.25f;
		
		cells = new ArrayList<GraphicCell>();
		
		wordDrawable = assets
				.getNamedDrawable("challenge_word");
		crossDrawable = assets
				.getNamedDrawable("challenge_x");
		
		indicator.setDrawable(assets.getNumberDrawable(wordCountChallenge.getTargetCount()));
		
		crossImage = new Image(crossDrawable);
		wordImage = new Image(wordDrawable);
		
		wordTable = new Table();
		float wordTableHeight = areaHeight * 0.25f;
		// Places the header below the top of the screen by the panel margin plus one cell and one
		// spacing.
		float wordY = ScreenLayout.longSide
				- ScreenLayout.panelMargin
				- cellSize
				- spacing;
		wordTable.setY(wordY);
		wordTable.add(wordImage).size(cellSize * 5, cellSize);
		wordTable.add(crossImage)
				.size(cellSize / 2, cellSize / 2)
				.center();
		wordTable.add(indicator).size(cellSize, cellSize);
		
		// The width covers the word image (5 cells), the half-cell cross and the one-cell
		// indicator, plus a small scaled margin. For example, cellSize 40 gives 200 + 20 + 40 plus
		// that margin.
		float tableWidth = cellSize * 5 + cellSize / 2 + cellSize + ScaleHelper.scaleDiagonal(5);
		wordTable.setSize(tableWidth, wordTableHeight);
		wordTable.setX((areaWidth - tableWidth) / 2);
		
		this.stage.addActor(wordTable);
		trackActor(wordTable);
	}

	@Override
	public void startUpdate(Challenge challenge)
	{
		try
		{
			// If the base update throws, this update is skipped.
			super.startUpdate(challenge);
		}
		catch (Exception ex) { return; }
		
		WordCountChallenge wordCountChallenge = (WordCountChallenge) challenge;

		final String word = wordCountChallenge.getLastWord();
		final int wordLength = word.length();
		
		// Drops the previous word's tiles and their pending actions before new tiles are placed,
		// so leftover fades from that word do not run.
		clearCells();
		
		// For example, 4 letters with cellSize 40 and spacing 5 give 160 + 15 = 175, and
		// leftOffset centers that width in the area.
		float cellsWidth = (wordLength * cellSize + (wordLength - 1) * spacing);
		float leftOffset = (areaWidth - cellsWidth) / 2;
		
		for (int i = 0; i < wordLength; i++)
		{
			final int index = i;
			final GraphicCell cell = new GraphicCell();
			cell.setSize(cellSize, cellSize);
			float x;
			// If the centered row would start within one cell plus one spacing of the header's
			// left edge, the row instead starts at that edge plus one cell and two spacings.
			if (areaX + leftOffset <=  wordTable.getX() + cellSize + spacing)
				x = wordTable.getX() + cellSize + spacing * 2 + i * (cellSize + spacing);
			else
				x = areaX + leftOffset + i * (cellSize + spacing);
			// Tiles sit one spacing below the header.
			float y = wordTable.getY() - spacing - cellSize;
			cell.setPosition(x, y);
			cell.setGridPosition(x, y);
			
			cell.setLetter(word.charAt(i));
			cell.setDrawable(assets.getLetterDrawable(word.charAt(i)));
			cell.setOrigin(cellSize / 2, cellSize / 2);
			
			pulseIndicator(wordCountChallenge.getTargetCount() - wordCountChallenge.getCount());
			
			moveTileToSlot(cell, new AnimationListener()
			{
				@Override
				public void onEvent(AnimationEvent event)
				{
					cell.addAction(Animations.fadeOutAfterDelay(new AnimationListener()
					{
						@Override
						public void onEvent(AnimationEvent event)
						{
							// index is captured per tile, so only the last letter's fade can
							// report the end, and every tile removes itself afterwards. An empty
							// word creates no tiles and reports nothing.
							if (index == wordLength - 1 && finished)
								WordLettersPanel.this.listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
							cell.remove();
						}
					}));	
				}
			});
			
			cells.add(cell);
			stage.addActor(cells.get(i));
		}
	}

	private void clearCells()
	{
		for (int i = 0; i < cells.size(); i++)
		{
			Array<Action> actions = cells.get(i).getActions();
			// Actions are walked from the end so the indices still to be visited stay valid as the
			// array shrinks.
			for (int j = actions.size - 1; j >= 0; j--)
			{
				cells.get(i).removeAction(actions.get(j));
				cells.get(i).remove();
			}
		}
		
		indicator.clearActions();
		
		cells.clear();
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
	}
}
