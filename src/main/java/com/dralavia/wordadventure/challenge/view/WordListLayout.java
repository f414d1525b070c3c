/*
 * Shows the target words of a find-words challenge as rows of letter tiles and flashes a row when
 * its word is found. layout builds one row per target word in list order, so a word's index in
 * getTargetWords is also its row index in tileRows. startUpdate finds the row of the last found
 * word, then flashes and marks each of its tiles. The row's last tile reports CHALLENGE_ENDED once
 * the challenge is complete.
 */
package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.FindWordsChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;

public class WordListLayout extends BaseLayout {

	private float tileSize;
	private ArrayList<ArrayList<GraphicCell>> tileRows;



	public WordListLayout() {
		super();
		tileRows = new ArrayList<ArrayList<GraphicCell>>();
	}

	@Override
	public void layout(Stage stage, Challenge challenge) {
		FindWordsChallenge findWords = (FindWordsChallenge) challenge;

		final ArrayList<String> words = findWords.getTargetWords();

		float topPadding    = ScaleHelper.scaleDiagonal(5f);
		float bottomPadding = ScaleHelper.scaleDiagonal(5f);
		float maxTileSize   = ScaleHelper.scaleDiagonal(30f);

		// Splits the area height between the rows after paddings and gaps, then caps the result at
		// the scaled maximum. With height 200, paddings 5, spacing 7 and three words, (200 - 10 -
		// 14) / 3 is about 58.7 before the cap.
		tileSize = (areaHeight - topPadding - bottomPadding - (words.size() - 1) * spacing) / words.size();

		if (tileSize > maxTileSize) tileSize = maxTileSize;

		for (int i = 0; i < words.size(); i++) {

			ArrayList<GraphicCell> cells = new ArrayList<GraphicCell>();
			String word = words.get(i);

			for (int j = 0; j < word.length(); j++) {

				GraphicCell cell = placeTile(tileSize, i, j, words.size(), word.length());

				Character c = word.charAt(j);

				cell.setDrawable(assets.getLetterDrawable(c.charValue()));
				cell.setLetter(c.charValue());
				// A centered origin makes the flash scaling shrink and grow each tile about its
				// middle.
				cell.setOrigin(tileSize / 2f, tileSize / 2f);

				cells.add(cell);
				trackActor(cell);
				stage.addActor(cell);
			}

			tileRows.add(cells);
		}

	}


	@Override
	public void startUpdate(Challenge challenge) {
		try {
			super.startUpdate(challenge);
		} catch (Exception e) {
			return;
		}

		final FindWordsChallenge findWords = (FindWordsChallenge) challenge;

		String lastWord = findWords.getLastFoundWord();

		// The last found word must be one of the target words: otherwise indexOf returns -1 and
		// tileRows.get throws.
		final int index = findWords.getTargetWords().indexOf(lastWord);

		final ArrayList<GraphicCell> tiles = tileRows.get(index);

		for (int i = 0; i < tiles.size(); i++) {

			GraphicCell tile = tiles.get(i);

			final int localIndex = i;

			tile.addAction(flashAction(  0, new AnimationListener() {
				@Override
				public void onEvent(AnimationEvent event) {
					// Only the row's last tile reports, so CHALLENGE_ENDED is sent once, and only
					// when the whole challenge is complete.
					if (findWords.isComplete() && localIndex == tiles.size() - 1) {
						listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
					}
				}
			}));
			tile.setMarked(true);
		}

	}


	private GraphicCell placeTile(float size, int rowIndx, int colIndx, int rowCount, int columnCount) {
		GraphicCell cell = new GraphicCell();

		cell.setSize(size, size);


		float cellX = 0f;
		float cellY = 0f;

		// One or two words are centered as a single column; layout passes tileSize as size, so the
		// two agree here.
		if (rowCount <= 2) {

			float gridWidth  = columnCount * size + spacing * (columnCount) / 2f;
			float gridHeight = rowCount * tileSize + spacing * (rowCount - 1) / 2f;

			float paddingLeft = (areaWidth - gridWidth) / 2f;
			float paddingTop  = (areaHeight - gridHeight) / 2f;

			cellX = areaX + colIndx * size + spacing / 2f * colIndx + paddingLeft;
			cellY = areaY + areaHeight - size - spacing / 2f - (rowIndx * size + spacing / 2f * rowIndx) - paddingTop;

		} else if (rowIndx % 2 == 0) {

			// more than two words: two columns of words, even rows on the left
			rowIndx /= 2;

			float paddingLeft = (areaWidth / 2f - columnCount * size + columnCount * spacing / 4f) / 4f;
			float paddingTop  = (areaHeight - rowCount * tileSize / 2f - (rowCount - 1) * spacing / 4f) / 2f;

			cellX = areaX + colIndx * size + spacing / 2f * colIndx + paddingLeft;
			cellY = areaY + areaHeight - size - spacing / 2f - (rowIndx * size + spacing / 4f * rowIndx * 2) - paddingTop;

		} else {

			// odd rows go to the right half
			rowIndx /= 2;

			float paddingLeft = (areaWidth / 2f - columnCount * size + columnCount * spacing / 4f) / 4f;
			float paddingTop  = (areaHeight - rowCount * tileSize / 2f - (rowCount - 1) * spacing / 4f) / 2f;

			// Same as the left half, shifted right by half the area width.
			cellX = areaX + areaWidth / 2f + colIndx * size + spacing / 2f * colIndx + paddingLeft;
			cellY = areaY + areaHeight - size - spacing / 2f - (rowIndx * size + spacing / 4f * rowIndx * 2) - paddingTop;
		}

		cell.setPosition(cellX, cellY);

		return cell;
	}

}
