/*
 * Shows a palindrome check: a table holding a word icon, a multiply sign and the remaining-count
 * indicator, plus three rows of up to ten letter tiles. layout must run once first, because it
 * stores the stage and builds the table that startUpdate and layoutTiles use. On each accepted
 * update the old tiles are removed and rebuilt. The last word is spelled forward on the top row
 * and backward on the bottom row, and each column gets a match or no-match mark. The table then
 * slides right, pauses and slides back while the tiles fade, and a cleanup step removes the tiles
 * and reports CHALLENGE_ENDED once the challenge is complete.
 */
package com.dralavia.wordadventure.challenge.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.PalindromeChallenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.ArrayList;

public class ChallengeLayout extends BaseLayout {



	private SpriteDrawable wordDrawable;
	private SpriteDrawable xDrawable;
	private SpriteDrawable matchDrawable;
	private SpriteDrawable notMatchDrawable;

	/**
	 * Size budgets for the tile rows, set in layout from the area: half its width and 70 percent
	 * of its height.
	 */
	private float availableWidth;
	private float slotAreaHeight;

	private Image wordImage;
	private Image xImage;

	/**
	 * Last count shown on the indicator, target minus found; startUpdate pulses only when this
	 * changes.
	 */
	private int remainingCount;

	private Stage stage;


	private float tableX;
	private float tableY;

	/**
	 * Where the table slides to during the update animation; tableX and tableY are where it comes
	 * back to.
	 */
	private float slideX;
	private float slideY;

	private Table   table;

	private ArrayList<GraphicCell> topTiles;
	private ArrayList<GraphicCell> bottomTiles;
	private ArrayList<GraphicCell> resultTiles;


	public ChallengeLayout() {
		super();

		wordDrawable = assets.getNamedDrawable("challenge_word");
		xDrawable    = assets.getNamedDrawable("challenge_x");
		matchDrawable    = assets.getNamedDrawable("challenge_match");
		notMatchDrawable = assets.getNamedDrawable("challenge_not_match");


	}

	@Override
	public void layout(Stage stage, Challenge challenge) {
		PalindromeChallenge palindrome = (PalindromeChallenge) challenge;

		this.stage = stage;

		float tableWidth  = areaWidth * 0.40f;
		float tableHeight = ScaleHelper.scaleDiagonal(40f);


		// Example: areaWidth 1000 gives a table 400 wide, with tableX 300 and slideX 600, so the
		// slide stops when the table's right edge reaches areaWidth.
		tableX = (areaWidth - tableWidth) / 2f;
		tableY = areaY + (areaHeight - tableHeight) / 2f;

		slideX = areaWidth - tableWidth;
		slideY = tableY;

		availableWidth = areaWidth * 0.5f;
		slotAreaHeight = areaHeight * 0.7f;

		wordImage = new Image(wordDrawable);
		xImage    = new Image(xDrawable);

		remainingCount = palindrome.getTargetCount() - palindrome.getFoundCount();

		pulseIndicator(remainingCount);

		// create table with word and word count
		table = new Table();
		table.setSize(tableWidth, tableHeight);
		table.setPosition(tableX, tableY);

		table.add(wordImage).expand();
		table.add(xImage).size(tableHeight / 2f).center();
		table.add(indicator).size(tableHeight);

		stage.addActor(table);

		trackActor(table);

		// create tiles
		topTiles = new ArrayList<GraphicCell>();
		bottomTiles = new ArrayList<GraphicCell>();
		resultTiles = new ArrayList<GraphicCell>();

		// Ten tiles per row cap the word length that startUpdate and layoutTiles can show, since
		// both index these lists by letter position.
		for (int i = 0; i < 10; i++) {

			GraphicCell wordTile = new GraphicCell();

			topTiles.add(wordTile);
			trackActor(topTiles.get(topTiles.size() - 1));
			stage.addActor(wordTile);

			wordTile = new GraphicCell();
			bottomTiles.add(wordTile);
			trackActor(bottomTiles.get(bottomTiles.size() - 1));
			stage.addActor(wordTile);

			wordTile = new GraphicCell();
			resultTiles.add(wordTile);
			trackActor(wordTile);
			stage.addActor(wordTile);
		}

	}


	@Override
	protected void onUpdate(Challenge challenge) {
		super.onUpdate(challenge);

		// Cancels any slide still running and puts the table back at rest, so the new slide starts
		// from a known place.
		table.setPosition(tableX, tableY);

		table.clearActions();

		// Detaches the previous tiles from the stage; startUpdate then builds new lists.
		for (int i = 0; i < topTiles.size(); i++) {
			topTiles.get(i).remove();
			bottomTiles.get(i).remove();
			resultTiles.get(i).remove();
		}

	}


	@Override
	public void startUpdate(Challenge challenge) {

		try {
			super.startUpdate(challenge);
		} catch (Exception e) {
			return;
		}

		onUpdate(challenge);

		topTiles = new ArrayList<GraphicCell>();
		bottomTiles = new ArrayList<GraphicCell>();
		resultTiles = new ArrayList<GraphicCell>();

		for (int i = 0; i < 10; i++) {
			GraphicCell wordTile = new GraphicCell();
			topTiles.add(wordTile);
			trackActor(topTiles.get(topTiles.size() - 1));
			stage.addActor(wordTile);

			wordTile = new GraphicCell();
			bottomTiles.add(wordTile);
			trackActor(bottomTiles.get(bottomTiles.size() - 1));
			stage.addActor(wordTile);

			wordTile = new GraphicCell();
			resultTiles.add(wordTile);
			trackActor(wordTile);
			stage.addActor(wordTile);
		}


		final PalindromeChallenge palindrome = (PalindromeChallenge) challenge;

		String word = palindrome.getLastWord();

		// Pulses only on a change, so repeated updates with the same count don't restart the
		// indicator animation.
		if (remainingCount != palindrome.getTargetCount() - palindrome.getFoundCount()) {
			remainingCount = palindrome.getTargetCount() - palindrome.getFoundCount();
			pulseIndicator(remainingCount);
		}


		// Queued before the tiles are filled; its fade and cleanup run after the 0.6 second slide
		// and the 2 second pause.
		slideOutTable(challenge);

		for  (int indx = 0; indx < topTiles.size(); indx++) {
			topTiles.get(indx).setDrawable(null);
			final GraphicCell bottomTile = bottomTiles.get(indx);
			final GraphicCell resultTile = resultTiles.get(indx);

			bottomTile.setDrawable(null);
			resultTile.setDrawable(null);
		}


		final int wordLength = word.length();

		layoutTiles(wordLength);

		for (int j = 0; j < wordLength; j++) {

			final char cWord   = word.charAt(j);
			// Column j pairs letter j with letter j from the end. For "abc", column 0 compares a
			// with c and gets no match, while every column of "level" matches.
			final char cMirror = word.charAt(wordLength - 1 - j);

			final GraphicCell wordTile = topTiles.get(j);
			final GraphicCell mirrorTile = bottomTiles.get(j);
			final GraphicCell resultTile = resultTiles.get(j);



			wordTile.setDrawable(assets.getLetterDrawable(cWord));
			wordTile.setLetter(cWord);
			wordTile.getColor().a = 1f;

			mirrorTile.setDrawable(assets.getLetterDrawable(cMirror));
			mirrorTile.getColor().a = 1f;
			mirrorTile.setLetter(cMirror);

			// Grows with the column: column 0 gets a zero-length scale, and column 3 gets 0.1 *
			// 3.3 = 0.33 seconds.
			final float delay = 1.1f * j;

			// Only the top tile carries a listener, so each column's mark is set once, when the
			// throw of its top tile reports.
			moveTileToSlot(wordTile, new AnimationListener() {
				@Override
				public void onEvent(AnimationEvent event) {

					if (cWord == cMirror) {
						resultTile.setDrawable(matchDrawable);
					} else {
						resultTile.setDrawable(notMatchDrawable);
					}
					resultTile.addAction(sequence(scaleTo(1.1f, 1.1f, 0.1f * delay)));
				}
			});
			moveTileToSlot(mirrorTile, null);


		}


	}


	private void slideOutTable(final Challenge challenge) {

		RunnableAction cleanUp = run(new Runnable() {
				public void run() {
					// Reads the tile list fields when it runs, so it removes whatever lists are
					// current then, not the ones present when the slide was queued.
					for  (int indx = 0; indx < topTiles.size(); indx++) {
						topTiles.get(indx).remove();
						(bottomTiles.get(indx)).remove();
						(resultTiles.get(indx)).remove();
					}

					if (challenge.checkCompleted()) {
						listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
					}
				}
			});

		// The table enters and waits two seconds. slideBack then queues the return slide with
		// cleanup and fades every tile over 0.4 seconds, which ends before the 0.6 second return
		// does.
		final MoveToAction enter = moveTo(slideX, slideY, 0.6f, Interpolation.swingIn);
		DelayAction delay = delay(2f);
		RunnableAction slideBack = run(new Runnable() {
				public void run() {
					SequenceAction exit = sequence(moveTo(tableX, tableY, 0.6f, Interpolation.swingOut), cleanUp);
					table.addAction(exit);
					for  (int j = 0; j < topTiles.size(); j++) {
						topTiles.get(j).addAction(alpha(0f, 0.4f));
						(bottomTiles.get(j)).addAction(alpha(0f, 0.4f));
						(resultTiles.get(j)).addAction(alpha(0f, 0.4f));
					}
				}
			});
		SequenceAction tableSlider = sequence(enter, delay, slideBack);

		table.addAction(tableSlider);
	}


	private void layoutTiles(int mirrorWordLength) {

		// Example with areaWidth 1000, areaHeight 400, spacing 7 and a five-letter word: the width
		// budget of 500 gives (500 - 28) / 5 = 94.4, and the height budget of 280 gives (280 - 7)
		// / 2 = 136.5, so each tile is 94.4 square.
		float targetWidth = (availableWidth - spacing * (mirrorWordLength - 1)) / mirrorWordLength;
		float targetHeight = (slotAreaHeight - spacing) / 2;
		float imageSize = Math.min(targetHeight, targetWidth);
		// Horizontal space left over after the table and the tiles; half of it offsets the first
		// column. In the example, 1000 - 400 - 472 - 28 = 100, so the columns start 50 past areaX.
		float spareWidth = areaWidth - table.getWidth() - imageSize * mirrorWordLength - spacing * (mirrorWordLength - 1);
		float spareHeight = areaHeight - 2 * imageSize - spacing - imageSize / 2;

		for (int i = 0; i < mirrorWordLength; i++) {
			GraphicCell wordTile   = topTiles.get(i);
			GraphicCell resultTile = resultTiles.get(i);
			GraphicCell mirrorTile = bottomTiles.get(i);

			// The mark is 35 percent of a tile and sits centered under its column, between the top
			// and bottom rows.
			float smallSize = 0.35f * imageSize;
			float xPos = areaX + i * imageSize + spareWidth / 2 + i * spacing;
			float yPos = areaY + imageSize + spacing * 2 + spareHeight / 2 + smallSize;

			wordTile.setPosition(xPos, yPos);
			// The grid position is where moveTileToSlot returns the tile after its throw.
			wordTile.setGridPosition(xPos, yPos);
			wordTile.setSize(imageSize, imageSize);

			xPos = areaX + i * imageSize + spareWidth / 2 + i * spacing + imageSize / 2 - smallSize / 2;
			yPos = yPos - (spacing / 2 + smallSize);

			resultTile.setPosition(xPos, yPos);
			resultTile.setGridPosition(xPos, yPos);
			resultTile.resize(smallSize);

			xPos = areaX + i * imageSize + spareWidth / 2 + i * spacing;
			yPos = yPos - (spacing / 2 + imageSize);

			mirrorTile.setPosition(xPos, yPos);
			mirrorTile.setGridPosition(xPos, yPos);
			mirrorTile.setSize(imageSize, imageSize);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}


}
