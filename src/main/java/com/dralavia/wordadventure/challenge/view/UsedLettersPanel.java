/*
 * Shows the letters used in a unique-letters challenge as tiles in a two-row grid of 14 cells per
 * row. A header above the grid holds a word image, a cross and a target-count indicator.
 * setAreaSize must run before layout, because it fixes headerOffset, the height kept for the grid
 * at the bottom of the area. Each update places newly used letters in the next free cells with a
 * slide animation. On failure, every cell flashes red before the challenge is reported ended.
 * usedLetters mirrors the letters the cells show, in the same order.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.UniqueLettersChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

public class UsedLettersPanel extends BaseLayout 
{
	/**
	 * Two rows of this many cells give 28 slots, so at most 28 used letters can be placed.
	 */
	private final float cellsPerRow = 14;
	private Image crossImage;
	private Image wordImage;
	private Table contentTable;
	private Table headerTable;
	private SpriteDrawable wordDrawable;
	private SpriteDrawable crossDrawable;
	private float headerOffset;
	private BitmapFont font;
	private Label usedLettersLabel;
	private final float cellGap = 2;
	private Array<GraphicCell> cells;
	private Array<Character> usedLetters;
	private final int fontSize = 22;

	public UsedLettersPanel()
	{
		font = ScaleHelper.createFont(fontSize);
		
		wordDrawable = assets
				.getNamedDrawable("challenge_word");
		crossDrawable = assets
				.getNamedDrawable("challenge_x");
		
		assets = PictureManager.getInstance();
		
		contentTable = new Table();
		headerTable = new Table();
		
		wordImage = new Image(wordDrawable);
		crossImage = new Image(crossDrawable);
		
		cells = new Array<GraphicCell>();
		usedLetters = new Array<Character>();
		
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		usedLettersLabel = new Label("Used letters", labelStyle);
	}
	
	@Override
	public void setAreaSize(float width, float height)
	{
		super.setAreaSize(width, height);
		// The bottom 40% of the area holds the grid and the rest holds the header. For example, a
		// height of 500 gives 200 to the grid.
		headerOffset = height * 0.4f;
	}

	@Override
	public void layout(Stage stage, Challenge challenge)
	{
		UniqueLettersChallenge uniqueChallenge = (UniqueLettersChallenge) challenge;
		addCells(stage);
		
		// Of the height above the grid, 55% goes to the header table, 35% to the label and the other
		// 10% is split into top and bottom padding, e.g. 300 gives 165, 105 and 15 + 15.
		float headerTableHeight = (areaHeight - headerOffset) * 0.55f;
		float wordLabelHeight = (areaHeight - headerOffset) * 0.35f;
		float contentTopPadding = (areaHeight - headerOffset - headerTableHeight - wordLabelHeight) / 2;
		
		// The indicator starts on the target count and is later pulsed with the number still
		// needed.
		indicator.setDrawable(assets.getNumberDrawable(uniqueChallenge.getTargetCount()));
		
		float wordImageWidth = ScaleHelper.scaleDiagonal(200); 
		
		headerTable.setSize(areaWidth, headerTableHeight);
		headerTable.center();
		headerTable.add(wordImage).size(wordImageWidth, headerTableHeight);
		headerTable.add(crossImage)
				.size(headerTableHeight / 2)
				.expand()
				.center();
		headerTable.add(indicator).size(headerTableHeight);
		
		usedLettersLabel.setSize(areaWidth, wordLabelHeight);
		
		contentTable.setSize(areaWidth, headerTableHeight + wordLabelHeight);
		contentTable.setPosition(areaX, areaY + headerOffset);
		contentTable.add(headerTable).expandX().pad(contentTopPadding, 0, contentTopPadding, 0);
		contentTable.row();
		contentTable.add(usedLettersLabel).expandX();
		
		stage.addActor(contentTable);
		trackActor(contentTable);
	}
	
	private void addCells(Stage stage)
	{
		float cellSize = computeCellSize();
		
		// Row 0 is filled before row 1, so cell index i is row i / 14, column i % 14, and letters
		// fill the top row first.
		for (int i = 0; i < cellsPerRow; i++)
		{
			GraphicCell cell = createCell(cellSize, 0, i);
			cells.add(cell);
			stage.addActor(cell);
			trackActor(cell);
		}
		
		for (int i = 0; i < cellsPerRow; i++)
		{
			GraphicCell cell = createCell(cellSize, 1, i);
			cells.add(cell);
			stage.addActor(cell);
			trackActor(cell);
		}
	}
	
	/* resets the cells and shows the used letters */
	@Override
	public void onUpdate(Challenge challenge)
	{
		for (GraphicCell cell : cells)
		{
			cell.clearActions();
			
			cell.setDrawable(null);
			cell.setPosition(cell.getGridX(), cell.getGridY());
			cell.setScale(1);
			cell.setColor(1, 1, 1, 1);
		}

		// Letters go into cells in the order of usedLetters, so that list must not grow past the
		// 28 cells.
		int count = 0;
		for (Character c : usedLetters)
		{
			cells.get(count).setDrawable(assets.getLetterDrawable(c));
			count++;
		}
	}
	
	@Override
	public void startUpdate(Challenge challenge)
	{
		try
		{
			// If the base update throws, this update is skipped entirely.
			super.startUpdate(challenge);
		}
		catch (Exception ex) { return; }
		
		// Redraws the letters already shown and cancels any half-finished animation before new
		// letters are added.
		onUpdate(challenge);
		
		UniqueLettersChallenge uniqueChallenge = (UniqueLettersChallenge) challenge;

		// Passes the number still needed; for example, target 10 with count 7 pulses 3.
		pulseIndicator(uniqueChallenge.getTargetCount() - uniqueChallenge.getCount());
		
		String lettersString = "";
		for (Character c : uniqueChallenge.getUsedLetters())
			lettersString += c + ", ";
		
		if (uniqueChallenge.isFailed())
		{
			// Emptying the list lets the next onUpdate show a blank grid.
			usedLetters.clear();
			
			AnimationListener afterAnimation = new AnimationListener()
			{
				@Override
				public void onEvent(AnimationEvent event)
				{
					locked = true;
					listener.onEvent(AnimationEvent.CHALLENGE_ENDED);	
				}
			};
			
			// Only the first cell's flash carries the listener. Locking the panel and reporting
			// CHALLENGE_ENDED therefore happen once, not once per cell.
			boolean callListener = true;
			for (GraphicCell cell : cells)
			{
				if (callListener)
				{
					cell.addAction(createFlashAction(afterAnimation));
					callListener = false;
				}
				else
					cell.addAction(createFlashAction(null));
			}
		}
		else
		{
			// New letters continue from the first free cell. contains with identity false compares
			// by equals, so a letter already shown is not placed twice.
			int currentIndex = usedLetters.size;
			
			for (Character c : uniqueChallenge.getUsedLetters())
			{
				if (!usedLetters.contains(c, false))
				{
					usedLetters.add(c);
					
					final GraphicCell aim = cells.get(currentIndex);
					aim.setLetter(c);
					aim.setPosition(aim.getGridX(), aim.getGridY());
					aim.setDrawable(assets.getLetterDrawable(c));
					
					currentIndex++;
					moveTileToSlot(aim, new AnimationListener()
					{
						@Override
						public void onEvent(AnimationEvent event)
						{
							// Each tile's arrival reports the end only if the base class has
							// marked the challenge finished.
							if (finished)
								listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
						}
					});
				}
			}
		}
	}
	
	private Action createFlashAction(final AnimationListener listener)
	{
		// Three red-then-white cycles of 0.25 s each way take 1.5 s before the run step. With a
		// null listener that step does nothing.
		ColorAction flash = Actions.color(Color.RED, 0.25f);
		ColorAction flashEnd = Actions.color(Color.WHITE, 0.25f);
		
		RunnableAction callListener = Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onEvent(AnimationEvent.SHOW_CELL_ANIMATION); 
			}
		});
			
		return Actions.sequence(Actions.repeat(3, Actions.sequence(flash, flashEnd)), callListener);
	}
	
	private float computeCellSize()
	{
		// Horizontally, 14 cells and 13 gaps must fit the width. Vertically, headerOffset less two
		// spacings is split over two rows. For example, width 700 with spacing 10 gives (700 -
		// 130) / 14 ≈ 40.7, and headerOffset 200 gives (200 - 20) / 2 = 90, so 40.7 is used.
		float horizontalSize = (areaWidth - spacing * (cellsPerRow - 1)) / cellsPerRow;
		float verticalSize = (headerOffset - (cellGap * spacing)) / 2;
		return Math.min(verticalSize, horizontalSize);
	}
	
	@Override
	public void dispose()
	{
		super.dispose();
		// The font is created in the constructor and owned here, so it is released here.
		font.dispose();
	}
	
	private GraphicCell createCell(float size, int rowIndex, int colIndex)
	{
		GraphicCell cell = new GraphicCell();
		cell.setSize(size, size);
		cell.setOrigin(size / 2, size / 2);
		float cellsOffset = (areaWidth - (cellsPerRow) * (spacing + size)) / 2;
		float verticalOffset = (areaHeight - contentTable.getHeight() - spacing * 2 - size * 2) / 2;
		// x steps by size plus spacing per column. Row 1 sits at areaY, and row 0 sits one cell
		// plus one spacing above it. The position is also saved as the grid position that onUpdate
		// resets to.
		float x = areaX + colIndex * size + spacing * colIndex;
		float y = areaY + (2.0f - rowIndex - 1) * size + spacing * (2 - rowIndex - 1);
		cell.setPosition(x, y);
		cell.setGridPosition(x, y);
		
		return cell;
	}
}
