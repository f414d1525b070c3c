/*
 * Lays out a LetterSetChallenge's letters as a Table of centred rows with ten tiles to a row, and
 * keeps each tile in letterTiles in letter order. layout must run before startUpdate, because
 * startUpdate searches letterTiles for tiles to mark. When an update starts, each letter reported
 * as used animates and marks one matching tile. The listener receives CHALLENGE_ENDED when a
 * tile's animation event arrives while the inherited finished flag is set.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.LetterSetChallenge;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the letters of a LetterSetChallenge as centred rows of at most ten tiles, and on update
 * fades out one unmarked tile for each used letter.
 */
public class LetterSetGridView extends BaseLayout {

	/**
	 * Computed once when the class loads, so ScaleHelper must be ready by then. The same value is
	 * used between tiles in a row and above each full row.
	 */
	private static final float padding = ScaleHelper.scaleDiagonal(15);

	private Table grid;

	/**
	 * layout fills this list in letter order, and startUpdate scans it from the front.
	 */
	private ArrayList<GraphicCell> letterTiles = new ArrayList<GraphicCell>();

	private PictureManager drawables = PictureManager.getInstance();

	public LetterSetGridView() {
		super();
		grid = new Table();
	}

	@Override
	public void layout(Stage stage, Challenge challenge) {
		LetterSetChallenge lsChallenge = (LetterSetChallenge) challenge;

		// Read once, before any tile is built; the tile sizes and the grid height both depend on
		// it.
		float size = cellSize();
		// at most 10 letters per row
		int numFullRows = lsChallenge.getLetters().size() / 10;
		// Rounds the row count up, so 23 letters give 2 full rows plus 1 partial row (3 in all),
		// while 20 letters give exactly 2.
		int numOfRows = numFullRows
				+ ((lsChallenge.getLetters().size() % 10 == 0) ? 0 : 1);

		// For 23 letters the grid is three tile sizes tall.
		grid.setSize(areaWidth, numOfRows * size);
		// Centres the grid vertically inside the area.
		grid.setPosition(areaX, areaY + (areaHeight - grid.getHeight()) / 2);
		grid.align(Align.center);

		int r = 0;
		int c = 0;
		Table row = new Table();
		row.center();

		for (Character letter : lsChallenge.getLetters()) {
			// The row Table sets tile bounds when it lays out its cells, so the absolute position
			// from createTile is replaced; the size reaches the tile through row.add(...).size.
			GraphicCell tile = createTile(size, r, c);

			tile.setDrawable(drawables.getLetterDrawable(letter));
			tile.setLetter(letter);
			// A centred origin makes any scale or rotation action pivot on the middle of the tile.
			tile.setOrigin(size / 2, size / 2);
			letterTiles.add(tile);

			row.add(tile).size(size).padLeft(padding).center();

			c++;

			// After the tenth tile the filled row goes into the grid and a fresh row is started.
			if (c >= 10) {
				r++;
				c = 0;

				grid.row();
				grid.add(row).center().padTop(padding);
				
				row = new Table();
				row.center();
			}
		}
		
		// Adds the last row. When the letter count is a multiple of ten, this row has no tiles.
		grid.row();
		grid.add(row).center();

		trackActor(grid);
		stage.addActor(grid);
	}

	@Override
	public void startUpdate(Challenge challenge) {
		// If the base startUpdate throws, the update is dropped and no tile is marked.
		try {
			super.startUpdate(challenge);
		} catch (Exception e) {
			return;
		}
		LetterSetChallenge lsChallenge = (LetterSetChallenge) challenge;

		List<Character> usedLetters = lsChallenge.getUsedLetters();
		for (int i = 0; i < usedLetters.size(); i++) {
			// Each used letter claims only the first unmarked tile with that letter, so repeated
			// letters use up matching tiles one at a time.
			for (int j = 0; j < letterTiles.size(); j++) {
				if (letterTiles.get(j).getLetter() == usedLetters.get(i)
						&& !letterTiles.get(j).isMarked()) {
					letterTiles.get(j).addAction(
							flashAction(0, new AnimationListener() {

								@Override
								public void onEvent(AnimationEvent e) {
									// finished is read when the animation event arrives, not when
									// the action is created.
									if (finished)
										listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
								}
							}));
					// The tile is marked right after its action is added, so a later used letter
					// with the same character moves on to the next tile.
					letterTiles.get(j).setMarked(true);
					System.out.println("Disabled");
					break;
				}
			}
			
		}

	}
	
	private float cellSize() {
		// Gives 0 until the area has a size, so tiles built before that have zero size.
		if (areaWidth == 0 || areaHeight == 0)
			return 0;

		return ScaleHelper.scaleDiagonal(30);
	}
	

	private GraphicCell createTile(float size, int row, int column) {
		GraphicCell tile = new GraphicCell();
		tile.setSize(size, size);
		// Positions are measured from the top of the area: column c starts c*(size+padding) to the
		// right of areaX, and row r sits r*(size+padding) below the first row, which begins one
		// size plus one padding under the top edge.
		tile.setPosition(areaX + column * size + column * padding, areaY
				+ areaHeight - size - padding - (row * size + row * padding));
		return tile;
	}

}
