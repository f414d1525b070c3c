/*
 * Draws a list of letter shapes as grids of empty tiles and fills one shape with the letters of
 * each accepted word. layout turns each shape grid into a map from its cell characters to tiles,
 * spaces the shapes one empty column apart and centers them. These maps are kept in cellMaps in
 * the same order as the challenge's shapes. startUpdate takes the shape at the challenge's last
 * passed index and moves a letter tile onto each of its slots. Each arriving tile is dimmed with
 * flashAction and the slot tile underneath is removed. For a complete challenge, the last tile
 * reports CHALLENGE_ENDED.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.ShapeChallenge;
import com.dralavia.wordadventure.challenge.model.grid.PuzzleGrid;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ShapesChallenge extends BaseLayout{
	/**
	 * One map per shape, indexed like getShapes(). Each map links a grid character to the slot
	 * tile drawn for it.
	 */
	private ArrayList<Map<Character, GraphicCell>> cellMaps;
	private SpriteDrawable tileDrawable;
	private float cellSize;
	private Stage stage;
	
	public ShapesChallenge(){
		this.cellMaps = new ArrayList<Map<Character, GraphicCell>>();
		this.tileDrawable = assets.getNamedDrawable( "challenge_tetris_sharp");
	}
	
	public void layout(Stage stage, Challenge challenge){
		ShapeChallenge shapeChallenge = (ShapeChallenge) challenge;
		this.stage = stage;
		this.cellSize = ScaleHelper.scaleDiagonal(33);
		int cellX = 0;
		int shapesRealWidth = 0;
		int shapesRealHeight = 0;
		float padFromTop = 0;
		float padFromLeft = 0;
		for(PuzzleGrid shape: shapeChallenge.getShapes()){
			// The tallest shape's row count is only logged; vertical centering below is done per
			// shape.
			if(shape.getRowCount()>shapesRealHeight){
				shapesRealHeight = shape.getRowCount();
			}
			
			Map<Character, GraphicCell> cellMap = new HashMap<Character, GraphicCell>();
			char[][] grid = shape.getGrid();
			Gdx.app.debug("shapesChallenge", Arrays.deepToString(grid));
			for(int i=0; i<grid.length; i++){
				for(int j=0; j<grid[i].length; j++){
					// Cells marked '0' stay empty. If a character repeats within a shape, the map
					// keeps only its last cell, and only map values are put on the stage.
					if(grid[i][j]!='0'){
						GraphicCell cell = createCell(cellSize, i, cellX+j);
						cell.setDrawable(tileDrawable);
						cellMap.put(grid[i][j], cell);
						if(i==0 && Float.compare(padFromTop, 0)==0){
							padFromTop = cell.getGridY();
						}
					}
				}	
			}
			// one empty column between shapes
			cellX = cellX + shape.getColumnCount() + 1;
			cellMaps.add(cellMap);
		}
		// Drops the gap column added after the last shape. For example, shapes 3 and 2 columns
		// wide move cellX 0 → 4 → 7, giving a width of 6 = 3 + 1 + 2.
		shapesRealWidth = cellX -1;
		Gdx.app.debug("shapesChallenge", "shapesRealWidth: "+shapesRealWidth);
		Gdx.app.debug("shapesChallenge", "shapesRealHeight: "+shapesRealHeight);
		float shapesWidth = shapesRealWidth*cellSize;
		Gdx.app.debug("shapesChallenge", "mHeight: "+areaHeight);
		Gdx.app.debug("shapesChallenge", "shapesWidth: "+shapesWidth);
		Gdx.app.debug("shapesChallenge", "mWidth: "+areaWidth);
		padFromLeft = (areaWidth-shapesWidth)/2;
		Gdx.app.debug("shapesChallenge", "padFromLeft: "+padFromLeft);
		Gdx.app.debug("shapesChallenge", "mCellSize: "+cellSize);
		for(int i=0; i<cellMaps.size(); i++){
			Collection<GraphicCell> cellCollection = cellMaps.get(i).values();
			float currentShapeHeight = shapeChallenge.getShapes().get(i).getRowCount()*cellSize;
			// Each shape is centered vertically on its own. For example, a 2-row shape with
			// cellSize 33 in a 330-high area is shifted down (330 − 66)/2 = 132.
			padFromTop = (areaHeight-currentShapeHeight)/2;
			Gdx.app.debug("shapesChallenge", "padFromTop: "+padFromTop);
			for(GraphicCell cell: cellCollection){
				// Moves the tile down because createCell placed row 0 against the top of the area.
				cell.setPosition(cell.getX()+padFromLeft, cell.getY()-padFromTop);
				cell.setOrigin(cellSize/2, cellSize/2);
				trackActor( cell );
				this.stage.addActor(cell);
			}
		}
	}

	
	public void startUpdate(Challenge challenge){
		Gdx.app.debug("shapesChallenge", "makeStep(LogicChallenge logicChallenge)");
		try {
			super.startUpdate(challenge);
		} catch (Exception ex) {
			return;
		}
		final ShapeChallenge shapeChallenge = (ShapeChallenge) challenge;
			String wordToDisplay = shapeChallenge.getWords().get(shapeChallenge.getWords().size()-1);
			PuzzleGrid shapeGrid = shapeChallenge.getShapes().get(shapeChallenge.getLastPassed());
			final Map<Character,GraphicCell> cellMap = cellMaps.get(shapeChallenge.getLastPassed());
			
			// Expects the shape's letter list and the displayed word to have at least as many
			// entries as tiles; otherwise get or charAt throws. The letter at each index selects
			// which slot receives that index's character of the word.
			for(int index = 0; index<tiles.size(); index++){
				final Character letter = shapeGrid.getLetters().get(index);
				final GraphicCell tile = new GraphicCell();
				tile.setSize(cellSize, cellSize);
				float destinationX, destinationY;
				destinationX = cellMap.get(letter).getX();
				destinationY = cellMap.get(letter).getY();
				tile.setPosition(destinationX, destinationY);
				tile.setGridPosition(destinationX, destinationY);
				tile.setLetter(wordToDisplay.charAt(index));
				tile.setDrawable(PictureManager.getInstance().getAltLetterDrawable(wordToDisplay.charAt(index)));
				tile.setOrigin(cellSize / 2, cellSize / 2);
				final int i = index;
				
				moveTileToSlot(tile, new AnimationListener() {
					
					@Override
					public void onEvent(AnimationEvent event) {
						tile.addAction(flashAction(0f, new AnimationListener() {
							
							@Override
							public void onEvent(AnimationEvent event) {
								// Ends the challenge only after the last tile's flash, and only if
								// the challenge reports itself complete.
								if(shapeChallenge.isComplete() && i == tiles.size()-1){
									listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
								}
							}
						}));
						tile.setMarked(true);
						// The slot's placeholder is removed once the letter tile covers it.
						cellMap.get(letter).remove();
					}
				});
	
				stage.addActor(tile);
			}
			
		
	}
	
	/**
	 * Row y counts down from the top of the area, so row 0 sits one cell below areaY + areaHeight.
	 */
	private GraphicCell createCell(float cellSize, int y, int x){
		GraphicCell cell = new GraphicCell();
		cell.setSize(cellSize, cellSize);
		cell.setPosition( areaX + x*cellSize, areaY+areaHeight-y*cellSize-cellSize);
		return cell;
	}
	
	@Override
	public void dispose() {
		super.dispose();
	}
	
	@Override
	protected Action flashAction(float delay, final AnimationListener animationListener) {
		// The single action in parallel tints the tile toward this color over half a second; the
		// listener is called only after the tint ends.
		ColorAction color = Actions.color(new Color(0x77777788), 0.5f);
		return Actions.sequence(Actions.delay(delay), 
				Actions.parallel(color),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						if(animationListener!=null)
							animationListener.onEvent(AnimationEvent.ALPHA_ANIMATION);
					}
				}));
	}
}
