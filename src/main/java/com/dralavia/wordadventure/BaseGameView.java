/*
 * Base screen for a letter board five tiles wide and high, where the player drags across
 * neighbouring tiles to build a word. The constructor loads drawables, sizes tiles from
 * ScreenLayout, builds the Stage and fills it with tiles that the subclass's createTile makes from
 * the Board's letters. touchDragged feeds updateSelection, which grows or shrinks selectedCells
 * and selectedTiles one adjacent cell at a time, and touchUp checks the finished word and hands
 * the result to onCorrectWord, onWrongWord or onBonusWord. countSelectedPerColumn and
 * shiftTilesDown run the fall and collapse animations, with input off until onEvent receives
 * MOVE_DOWN_ANIMATION.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StringBuilder;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.board.Board;
import com.dralavia.wordadventure.board.WordGrid;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseGameView extends BaseScreen implements AnimationListener
{

	/**
	 * touchUp checks selections of up to this many cells with WordGrid.isWord; longer ones go to
	 * model.generateWord as a bonus attempt.
	 */
	protected int maxWordLength;
	
	/**
	 * Origin of the board in touch coordinates, used by the hit test in updateSelection.
	 */
	protected float boardLeft;
	protected float boardTop;
	/**
	 * Space between tiles, 3% of the screen's short side, set in computeTileSizes.
	 */
	protected float gap;

	private Sound selectSound;
	private Sound wrongSound;
	
	/**
	 * Grid positions of the current drag, in order. This is null between selections, created by
	 * updateSelection on the first accepted cell and set back to null by shiftTilesDown.
	 */
	protected ArrayList<Position> selectedCells;
	/**
	 * Drawable-less copies of the selected tiles, kept in step with selectedCells; render draws
	 * arrows between consecutive entries and animateClearSelection animates them off the board.
	 */
	protected Array<GraphicCell> selectedTiles;
	protected char[][] grid;
	protected SpriteDrawable arrowHorizontal, arrowVertical, arrowLeftDown,
			arrowRightDown;
	protected SpriteDrawable background;
	protected int connectorWidth;
	protected int connectorHeight;
	protected int arrowSize;
	protected int tileSize;

	protected Stage stage;
	protected Sound bonusSound;

	protected Thread loaderThread;
	/**
	 * Result of generateWord for a selection longer than maxWordLength; touchUp sets it to null on
	 * each release first.
	 */
	protected Word wordResult;

	protected boolean showConnectors = true;
	protected boolean active = true;
	protected int unusedCounter = 0;
	protected int totalScore = 0;



	
	/**
	 * Reused buffer that each touchUp rebuilds with the letters of the released selection, in drag
	 * order.
	 */
	protected StringBuilder selectedWord=new StringBuilder();
	protected List<GraphicCell> selectedTileList=new LinkedList<GraphicCell>();



	/**
	 * Cleared while fall and collapse animations run; touchDragged ignores drags and touchUp skips
	 * word checking until onEvent sees MOVE_DOWN_ANIMATION.
	 */
	protected boolean inputEnabled=true;
	
	protected PictureManager textures = PictureManager.getInstance();
	protected AssetRegistry sounds=AssetRegistry.getInstance();
	protected Board model;
	protected GraphicCell[][] tiles;

	/**
	 * Most recently added cell of the drag, or (-1, -1) when there is none; updateSelection only
	 * accepts cells next to it.
	 */
	protected Position lastCell;
	/**
	 * Not put on the stage by this class; animateClearSelection only reads its y to place the
	 * collapsed word.
	 */
	protected GraphicCell sampleTile;
	protected ScreenManager screenManager;
	protected SpriteBatch batch;
	protected float boardWidth;
	protected float boardHeight;

	/**
	 * The order of steps matters: loadTextures runs before the tiles exist, createStage must come
	 * before refreshTiles because that adds actors, and loadGrid sets grid first. The tiles array
	 * is filled in place, so null slots get new tiles and existing tiles are reused.
	 */
	protected BaseGameView(Board model, GraphicCell[][] tiles)
	{
		super();

		long start, end;
		start = System.currentTimeMillis();

		this.model = model;
		loadTextures();

		this.tiles = tiles;

		lastCell = new Position(-1, -1);

		textures = PictureManager.getInstance();
		screenManager = ScreenManager.getInstance();

		// computeTileSizes must run before any tile is built, since it sets tileSize, gap and the
		// connector sizes. It reads ScreenLayout, so setScreenSize must already have run.
		computeTileSizes();

		createStage();

		loadGrid();

		refreshTiles(false);

		// Row 4, column 0 is the board's bottom row in grid order; only this tile's y is used
		// later.
		sampleTile = createTile('\u0430', 4, 0);
		
		batch = new SpriteBatch();
		
		
		loadSounds();

		end = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time for BaseGameView constructor = " + (double) (end - start));
		// The heap figures are logged in whole megabytes.
		int javaHeap = (int) Gdx.app.getJavaHeap() / (1024 * 1024);
		int nativeHeap = (int) Gdx.app.getNativeHeap() / (1024 * 1024);
		Gdx.app.debug("MEMORY_MEM", "Java heap = " + javaHeap);
		Gdx.app.debug("MEMORY_MEM", "Native heap = " + nativeHeap);
		Gdx.app.debug("MEMORY_MEM", "----------------------");
		

		// Five tiles and four gaps; for example, tileSize 81 and gap 14.4 give 405 + 57.6 = 462.6.
		boardWidth = 5*tileSize+gap*4;
		boardHeight = 5*tileSize+gap*4;
	}


	/**
	 * A RuntimeException from the registry leaves that sound and the ones after it null, and
	 * playSound and playWrongSound skip null sounds.
	 */
	protected void loadSounds()
	{
		
		try
		{
		selectSound=sounds.getSound("audio/word_selected.mp3");
		wrongSound=sounds.getSound("audio/word_no_selected.mp3");	
		bonusSound = sounds.getSound("audio/long_word_bonus.mp3");
		}
		catch(RuntimeException e)
		{
			//do nothing
		}
	}
	
	/**
	 * Other methods read grid; refreshTiles and touchUp call getLetters again rather than trusting
	 * this copy.
	 */
	protected void loadGrid()
	{
		grid = model.getLetters();
	}

	/**
	 * The no-argument Stage builds its own viewport and batch, separate from this class's batch.
	 */
	protected void createStage()
	{
		stage = new Stage();

	}

	protected void onSetupComplete()
	{

	}

	@Override
	public void show()
	{
		

	}

	/**
	 * Called from the constructor before computeTileSizes and refreshTiles, so an override cannot
	 * rely on tile sizes or tiles yet.
	 */
	protected void loadTextures()
	{
		
		arrowHorizontal = textures.getNamedDrawable("arrow_horizontal");
		arrowVertical = textures.getNamedDrawable("arrow_vertical");
		arrowRightDown = textures.getNamedDrawable("arrow_right_down");
		arrowLeftDown = textures.getNamedDrawable("arrow_left_down");
		background = textures.getNamedDrawable("other_blue");
		
		Gdx.app.debug("SCREEN_SCREE", "Load texture ended");
		
	}


	/**
	 * Clears to dark blue, then draws the background and connector arrows with this class's own
	 * batch before the Stage draws, so the tiles are painted over the arrows.
	 */
	@Override
	public void render(float delta)
	{
		Gdx.gl.glClearColor(0, 0.192f, 0.416f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.begin();
		background.draw(batch, 0, 0, ScreenLayout.shortSide, ScreenLayout.longSide);
		
		// selectedTiles stays null until the first drag adds a cell, and showConnectors is set
		// true whenever a new selection starts.
		if (selectedTiles != null&&showConnectors)
		{
			drawConnectors();
		}

		batch.end();
		
		stage.act();
		stage.draw();

	}

	/**
	 * Draws one arrow for each consecutive pair in selectedTiles and picks the sprite from the
	 * sign of the x and y change between the pair. A horizontal or vertical step uses
	 * arrowHorizontal or arrowVertical, placed in the gap next to the current tile on the side
	 * facing the next one.
	 */
	private void drawConnectors() {
		
		// draw connectors
		
		GraphicCell current;
		GraphicCell next;
		for (int index = 0; index < selectedTiles.size - 1; index++) {
			current = selectedTiles.get(index);
			next = selectedTiles.get(index + 1);

			// Look for changes in X
			// Look for changes in Y
			if (current.getX() > next.getX()) // from right to left
			{
				if (current.getY() == next.getY()) // no changes in Y
				{
					arrowHorizontal.draw(batch, current.getX() - connectorWidth,
							current.getY() + tileSize / 2 - connectorHeight / 2,
							connectorWidth, connectorHeight);
				} else {
					// A step to lower x and lower y and a step to higher x and higher y lie on the
					// same diagonal, so both use arrowRightDown, anchored three quarters of a tile
					// into whichever tile of the pair has the lower y.
					if (current.getY() > next.getY())
					{
						arrowRightDown.draw(batch, next.getX() + tileSize / 2
								+ tileSize / 4, next.getY() + tileSize / 2 + tileSize / 4,
								arrowSize, arrowSize);
					} else {
						// arrowLeftDown serves the other diagonal. It is placed a quarter tile
						// plus the gap left of the lower tile, with its bottom three quarters up
						// that tile.
						arrowLeftDown.draw(batch, current.getX() - tileSize / 4
								- gap, current.getY() + tileSize - tileSize / 4,
								arrowSize, arrowSize);
					}
				}

			} else {
				if (current.getX() < next.getX()) // from left to right
				{
					if (current.getY() == next.getY()) // no changes in Y
					{
						// The arrow starts one pixel inside the current tile's right edge.
						arrowHorizontal.draw(batch, current.getX() + tileSize
								- 1, current.getY() + tileSize / 2 - connectorHeight
								/ 2, connectorWidth, connectorHeight);
					} else {
						if (current.getY() > next.getY())
						{
							arrowLeftDown.draw(batch, next.getX() - tileSize / 4
									- gap, next.getY() + tileSize - tileSize / 4,
									arrowSize, arrowSize);

						} else {
							arrowRightDown.draw(batch, current.getX()
									+ tileSize / 2 + tileSize / 4, current.getY()
									+ tileSize / 2 + tileSize / 4, arrowSize, arrowSize);
						}
					}
				} else { // Not moved over X
					if (current.getY() < next.getY()) // from bottom to top
					{
						// connectorHeight centres this arrow horizontally. computeTileSizes gives
						// connectorWidth and connectorHeight the same value.
						arrowVertical.draw(batch, current.getX() + tileSize / 2
								- connectorHeight / 2,
								current.getY() + tileSize, connectorWidth, connectorHeight);
					}

					else // from top to bottom
					{
						// The +2 makes the arrow reach two pixels into the bottom of the current
						// tile.
						arrowVertical.draw(batch, current.getX() + tileSize / 2
								- connectorHeight / 2,
								current.getY() - connectorHeight + 2,
								connectorWidth, connectorHeight);
					}

				}
			}

		}

	}

	/**
	 * Brings the tiles up to date with the model's current letters. A null slot gets a new tile
	 * from createTile, which is added to the stage and popped in with a random value from 0.1 to
	 * 0.5. An existing tile gets the letter, that letter's drawable and a reset look. With animate
	 * set, every tile pops in again.
	 */
	public void refreshTiles(boolean animate)
	{
		
		grid = model.getLetters();

		for (int row = 0; row < grid.length; row++)
		{

			for (int col = 0; col < grid[row].length; col++)
			{
				char c = grid[row][col]; 
				if(tiles[row][col]==null)
				{
					tiles[row][col] = createTile(c, row, col);
					stage.addActor(tiles[row][col]);
					tiles[row][col].popIn(MathUtils.random(0.1f, 0.5f));
				}
				else
				{
					tiles[row][col].setLetter(c);
					tiles[row][col].setBaseDrawable(textures
							.getLetterDrawable(c));
					
					tiles[row][col].resetAppearance();
				}
				
				if(animate)
				{
					tiles[row][col].popIn(MathUtils.random(0.1f, 0.5f));
				}

			}
		}
		
	}


	@Override
	public void resume()
	{
		super.resume();
		Gdx.app.debug("LifeCycleDebug", "BaseGameView.resume()");
	}

	@Override
	public void pause()
	{
		super.pause();
		Gdx.app.debug("LifeCycleDebug", "BaseGameView.pause()");

		active = false;
	}

	@Override
	public void hide()
	{
		System.out.println();
		Gdx.app.debug("LifeCycleDebug", "BaseGameView.hide");

		// Interrupting only signals the thread; it stops only if its own code checks the
		// interrupt.
		if (loaderThread != null)
		{
			loaderThread.interrupt();
		}
	}

	/**
	 * Sizes the tile from the screen width over 5, minus the gap, when five tiles fit the width
	 * before the board height. Example, a 480x800 screen: gap 14.4, possibleWidth 96,
	 * possibleHeight 520/5 = 104; (104+1)*5 = 525 >= 480, so tileSize = (int)(96 - 14.4) = 81.
	 * Connectors are then (int)18.4 = 18 square, and arrowSize = (int)(81/2 + 14.4) = (int)(40 +
	 * 14.4) = 54.
	 */
	private void computeTileSizes()
	{
		gap = ScreenLayout.shortSide * 0.03f;
		int possibleWidth = ScreenLayout.screenWidth / 5;
		int possibleHeight = ScreenLayout.boardHeight / 5;

		if ((possibleHeight + 1) * 5 >= ScreenLayout.screenWidth)
		{
			tileSize = (int) (possibleWidth - gap);
		} else
		{

			possibleWidth = possibleWidth + 1;

			if (possibleWidth * 5 >= ScreenLayout.boardHeight)
			{
				tileSize = (int) (possibleHeight - gap);
			}
		}

		connectorWidth = (int) (gap + 4);
		connectorHeight = (int) (gap + 4);
		arrowSize = (int) (tileSize / 2 + gap);
	}
	
	
	/**
	 * Plays the bonus sound for special words and the select sound otherwise, and only while
	 * ContinuousModeSettings has sound on.
	 */
	protected void playSound(boolean specialWord)
	{
		if(ContinuousModeSettings.getInstance().isSoundEnabled())
		{
			if(specialWord)
			{
				if(bonusSound!=null)	
					bonusSound.play();
			}
			else
			{
				if(selectSound!=null)
					selectSound.play();
			}
			
		}
		
	}
	

	protected void playWrongSound()
	{
		if(ContinuousModeSettings.getInstance().isSoundEnabled())
		{
			if(wrongSound!=null)	
				wrongSound.play();		
		}
		
	}
	
	
	/**
	 * Hook called each time updateSelection adds a cell; empty by default.
	 */
	protected void onCellSelected() {

	}
	
	/**
	 * Hook called when updateSelection removes the last cell because the drag went back; empty by
	 * default.
	 */
	protected void onCellDeselected() {
	}
	
	/**
	 * On release, rebuilds selectedWord and selectedTileList from selectedCells and then decides.
	 * Selections of at most maxWordLength cells are looked up with isWord, and longer ones count
	 * as a bonus only when generateWord returns a word. selectedCells is left in place for the
	 * callbacks; this class sets it to null only in shiftTilesDown.
	 */
	@Override
	public boolean touchUp(int x, int y, int pointer, int button)
	{
		// Reset before the input check, so the next drag can start on any cell even after a
		// release while input was disabled.
		lastCell.setPosition(-1, -1);
		if(!inputEnabled)
		{
			return super.touchUp(x, y, pointer, button);
		}
		
		wordResult=null;
		
		
		
		if (selectedCells != null && !selectedCells.isEmpty())
		{

			selectedWord.delete(0, selectedWord.length());
			selectedTileList.clear();
			for(Position p:selectedCells)
			{
				char c=model.getLetters()[p.getRow()][p.getColumn()];
				selectedWord.append(c);
				
				tiles[p.getRow()][p.getColumn()].setLetter(c);
				selectedTileList.add(tiles[p.getRow()][p.getColumn()]);
			}
			
			if(selectedCells.size()<=maxWordLength)
			{
			StringBuilder selected=new StringBuilder();

			for(Position p:selectedCells)
			{
				selected.append(grid[p.getRow()][p.getColumn()]);
			}
			
			
			// The cast requires model to be a WordGrid; any other Board throws ClassCastException
			// here.
			if(((WordGrid)model).isWord(selected.toString()))
			{
				onCorrectWord();
			}
			else
			{
				onWrongWord();
			}
			
			}
			else
			{
				wordResult = model.generateWord(selectedCells);
				
				if (wordResult != null)
				{
					onBonusWord();
				} else
				{					
					onWrongWord();
				}
			}

				
		}

		return super.touchUp(x, y, pointer, button);
	}



	
	/**
	 * Maps a drag point to a cell and updates the selection. Returns the cell just added, or the
	 * cell removed when the drag goes back to the previous one. Returns null when the point is off
	 * the board, not next to lastCell, outside the cell's central circle, on lastCell itself, or
	 * on a cell used earlier in the drag.
	 */
	protected Position updateSelection(float x, float y)
	{

		int col, row;

		// Touch is outside the board
		if (x < boardLeft || x > boardLeft + boardWidth || y < boardTop
				|| y > boardTop + boardHeight) {
			return null;
		}

		// Each slot is tileSize+gap wide; for example, boardLeft 10, tileSize 81, gap 14.4 and x =
		// 200 give 190/95.4 = 1.99, so column 1.
		col = (int) ((x - boardLeft) / (tileSize + gap));
		row = (int) ((y - boardTop) / (tileSize + gap)); 

		// All eight neighbours count, diagonals included.
		boolean insideNearCell = (lastCell.getRow() + 1 == row && lastCell
				.getColumn() == col) || (lastCell.getRow() - 1 == row && lastCell.getColumn() == col) || (lastCell.getRow() == row && lastCell.getColumn() + 1 == col) || (lastCell.getRow() == row && lastCell.getColumn() - 1 == col)
				|| (lastCell.getRow() - 1 == row && lastCell.getColumn() - 1 == col) || (lastCell.getRow() + 1 == row && lastCell.getColumn() + 1 == col) || (lastCell.getRow() - 1 == row && lastCell.getColumn() + 1 == col)
				|| (lastCell.getRow() + 1 == row && lastCell.getColumn() - 1 == col);

		// The neighbour rule applies only once a first cell exists, because lastCell is (-1, -1)
		// before that.
		if (lastCell.getRow() != -1 && lastCell.getColumn() != -1 && !insideNearCell)
		{

			return null;
		}

		// The accepted circle has radius (tileSize+gap)/2, so touches near the corners between
		// cells are ignored and a diagonal drag can cross a corner without taking a side cell.
		float cellCenterX = col * (tileSize + gap) + (tileSize + gap) / 2 + boardLeft;
		float cellCenterY = row * (tileSize + gap) + (tileSize + gap) / 2 + boardTop;

		// Only accept touches close to the centre of the cell
		if ((x - cellCenterX) * (x - cellCenterX) + (y - cellCenterY) * (y - cellCenterY) < (tileSize + gap) / 2
				* (tileSize + gap) / 2) {

			if (isCurrentCell(row, col))
				return null;

			Gdx.app.debug("OnMove", "Moving");

			if (selectedCells == null)
			{
				selectedCells = new ArrayList<Position>();
				selectedTiles = new Array<GraphicCell>();
				showConnectors = true;
			}

			boolean contains = false;
			
			Position toAdd = null;
			
			for (Position point : selectedCells)
			{
				if (point.getRow() == row && point.getColumn() == col) {
					contains = true;
					break;
				}
			}

			// Cells are taken as five by five here, whatever grid's size.
			if (row < 0 || col < 0 || col >= 5 || row >= 5) {
				return null;
			}

			// The first cell and any later new cell are handled the same way: store it, make it
			// lastCell, highlight and disturb the board tile, and keep a drawable-less copy for
			// connectors and the later collapse.
			if (!contains && selectedCells.isEmpty())
			{

				toAdd = new Position(row, col);
				lastCell.setPosition(row,col);
				selectedCells.add(toAdd);
				
				GraphicCell aux = createTile(tiles[row][col].getLetter(),
						row, col);
				tiles[row][col].highlight();
				tiles[row][col].disturb();
				aux.setDrawable(null);
				selectedTiles.add(aux);
				onCellSelected();
				
				

			} else if (!contains) {
				toAdd = new Position(row, col);
				lastCell.setPosition(row,col);
				selectedCells.add(toAdd);
				
				
				
				GraphicCell aux = createTile(tiles[row][col].getLetter(),
						row, col);
				tiles[row][col].highlight();
				tiles[row][col].disturb();
				aux.setDrawable(null);
				selectedTiles.add(aux);
				onCellSelected();
				

			} else if (selectedCells.size() >= 2
					&& row == selectedCells.get(selectedCells.size() - 2)
							.getRow()
					&& col == selectedCells.get(selectedCells.size() - 2).getColumn()) {
				
				tiles[row][col].disturb();
				toAdd = selectedCells.remove(selectedCells.size() - 1);
				lastCell.setPosition(selectedCells.get(selectedCells.size()-1).getRow(),
						selectedCells.get(selectedCells.size()-1).getColumn());
				tiles[toAdd.getRow()][toAdd.getColumn()].resetAppearance();
				
				
				selectedTiles.removeIndex(selectedTiles.size - 1);
				onCellDeselected();

			} else {
				toAdd = null;
			}

			return toAdd;

		}
		return null;
	}

	
	protected boolean isCurrentCell(int row, int col)
	{
		return lastCell.isAt(row,col);
	}
	
	@Override
	public boolean touchDown(int x, int y, int pointer, int button)
	{
		return super.touchDown(x, y, pointer, button);
	}

	/**
	 * Returns true for every drag while input is enabled, whether or not the selection changed.
	 */
	@Override
	public boolean touchDragged(int x, int y, int pointer)
	{
		
		
		if(!inputEnabled)
		{
			return false;
		}
		
		updateSelection(x, y);
		
		return true;
	
	}

	/**
	 * Fades out and removes every stage actor whose name contains "Remove", that is, copies left
	 * from an earlier clear. It then gives this selection's copies that suffix, adds them to the
	 * stage and collapses them into a row below sampleTile. Each copy waits pos*0.08, and only the
	 * copy with the longest wait gets this screen as listener.
	 */
	protected void animateClearSelection()
	{
		
		//Disable input
		
		inputEnabled=false;

		
		Array<Actor> actArray = stage.getActors();
		
		for (int index = 0; index < actArray.size; index++) {
			final Actor act = actArray.get(index);
			if (act.getName() != null && act.getName().contains("Remove")) {
				act.addAction(Animations.fadeOut(new AnimationListener() {
					@Override
					public void onEvent(AnimationEvent e) {
						act.remove();
					}
				}));

			}

		}
		
		boolean assigned=false;
		float marginX = tileSize * 0.3f;
		float gapXbetweenTilesInit = marginX * 0.2f; 
		// For example, tileSize 81 gives marginX 24.3 and spacing 4.86; five tiles on a 480-wide
		// screen give baseX = 240 - 29.16*3 = 152.52, with copies 29.16 apart.
		float baseX = ScreenLayout.shortSide/2- ((marginX+gapXbetweenTilesInit)*(selectedTiles.size/2+1)) ;
		float baseY = sampleTile.getY()-1.5f*marginX;
		
		for(int pos = selectedTiles.size-1; pos >= 0;--pos)
		{
			
			GraphicCell aux = selectedTiles.get(pos);
			float finalX = pos*marginX+baseX+pos*gapXbetweenTilesInit;
			aux.setName(aux.getLetter() + "_Remove");
			stage.addActor(aux);
			if(!assigned)
			{
				aux.collapseTo(this,finalX,baseY,pos*0.08f);
				assigned=true;
			}
			else
			{
				aux.collapseTo(null,finalX,baseY,pos*0.08f);
			}
		}
		
	}

	@Override
	public void onEvent(AnimationEvent e) {
		// Only the end of the move-down animation turns input back on; any other event leaves it
		// off.
		if(e==AnimationEvent.MOVE_DOWN_ANIMATION)
		{
			inputEnabled = true;
		}
		
	}
	

	/**
	 * Tiles marked 1 or 3 fall from selectedPerColumn[col] cells higher, and only the first one
	 * reports back. Clearing selectedCells makes the next drag start a new selection.
	 */
	protected void shiftTilesDown(int[] selectedPerColumn)
	{
		inputEnabled=false;
		boolean assigned=false;
		
		for (int row = 0; row < grid.length; row++) {
			for (int col = 0; col < grid[row].length; col++) {
				if (selectedCells != null
						&& (model.getMarkers()[row][col] == 1 || model
								.getMarkers()[row][col] == 3))
				{
					if(!assigned)
					{
						// The target y is the current y plus whole slots; for example, two
						// selected cells in the column with tileSize 81 and gap 14.4 add 190.8.
						tiles[row][col].moveTo(this,tiles[row][col].getX(),tiles[row][col].getY()+selectedPerColumn[col]*(tileSize+gap));
						assigned=true;
					}
					else
					{
						tiles[row][col].moveTo(null,tiles[row][col].getX(),tiles[row][col].getY()+selectedPerColumn[col]*(tileSize+gap));
					}

				}
			}

		}

		// animateClearSelection needs selectedTiles, which a drag creates together with
		// selectedCells.
		if (selectedTiles != null)
		{
			animateClearSelection();
		}
		
		
		
		selectedCells = null;
	}
	

	
	/**
	 * Counts the selected cells in each column by checking every grid slot against every selected
	 * position. For example, cells (0,1), (1,1) and (2,3) give [0,2,0,1,0] on a five-column grid;
	 * with no selection it returns all zeros.
	 */
	protected int[] countSelectedPerColumn()
	{
		int[] selectedPerColumn = new int[grid[0].length];

		if (selectedCells != null)
		{
			for (int col = 0; col < grid[0].length; col++)
			{
				for (int row = 0; row < grid.length; row++)
				{
					for (Position p : selectedCells)
					{
						if (row == p.getRow() && col == p.getColumn())
						{
							selectedPerColumn[col]++;
						}
					}

				}

			}

		}

		return selectedPerColumn;
	}

	/**
	 * Disposes the stage and this class's batch, then calls reset on every tile in the array
	 * passed to the constructor.
	 */
	@Override
	public void dispose()
	{
		super.dispose();
		Gdx.app.debug("LifeCycleDebug", "BaseGameView.dispose()");
		
		
		if (stage != null)
		{
			stage.dispose();
		}
		
		batch.dispose();
		
		for(GraphicCell[] tileRow: tiles)
		{
			for(GraphicCell c: tileRow)
			{
				c.reset();
			}
		}

	}

	/**
	 * Points by word length: 0 below 4, then 10, 25, 50, 100, 150, 200 and 300 at 10 letters, and
	 * 300 for anything longer; for example, 6 letters give 50.
	 */
	protected int scoreForLength(int length) {
		switch (length) {
		case 4:
			return 10;
		case 5:
			return 25;
		case 6:
			return 50;
		case 7:
			return 100;
		case 8:
			return 150;
		case 9:
			return 200;
		case 10:
			return 300;
		default:
			if (length > 10) {
				return 300;
			} else {
				return 0;
			}
		}
	}
	
	
	/**
	 * Called by touchUp when generateWord returns a word for a selection longer than
	 * maxWordLength.
	 */
	protected abstract void onBonusWord();
	
	/**
	 * Called for a short selection that isWord rejects, or a long one for which generateWord
	 * returns null.
	 */
	protected abstract void onWrongWord();
	
	/**
	 * Called when a selection of at most maxWordLength letters passes isWord.
	 */
	protected abstract void onCorrectWord();
	
	/**
	 * Used for board tiles, the sample tile and selection copies, and first called from the
	 * constructor, so it must not rely on fields that a subclass sets afterwards.
	 */
	protected abstract GraphicCell createTile(char letter, int row, int col);

	protected abstract void onSelectionEnded();
	
	
	
}
