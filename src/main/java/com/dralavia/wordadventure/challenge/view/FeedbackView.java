package com.dralavia.wordadventure.challenge.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.challenge.model.DescriptionChallenge;

import java.util.ArrayList;

/**
 * Shows the guessed word as tiles with a blinking "Right" or "Wrong". On a wrong guess the tiles
 * fade out and the clue fades back in.
 */
public class FeedbackView extends BaseLayout {

	private Label feedbackLabel;

	private BitmapFont font = ScaleHelper.createFont(24);

	private ArrayList<GraphicCell> letterTiles = new ArrayList<GraphicCell>();

	private Label clueLabel;

	@Override
	public void layout(Stage stage, Challenge challenge) {
		DescriptionChallenge descriptionChallenge = (DescriptionChallenge) challenge;
		String clue = descriptionChallenge.getClue();

		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.fontColor = Color.WHITE;
		clueLabel = new Label(clue, labelStyle);
		clueLabel.setAlignment(Align.center);
		clueLabel.setPosition(areaX + (areaWidth - clueLabel.getWidth()) / 2,
				areaY + (areaHeight - clueLabel.getHeight()) / 2);

		float feedbackLabelWidth = areaWidth / 2;
		float feedbackLabelHeight = ScaleHelper.scaleDiagonal(35);
		float feedbackLabelX = areaX + (areaWidth - feedbackLabelWidth) / 2;
		// Centres the feedback label at three quarters of the area height.
		float feedbackLabelY = areaY + areaHeight / 2 + areaHeight / 4
				- feedbackLabelHeight / 2;

		feedbackLabel = new Label("", labelStyle);
		feedbackLabel.setAlignment(Align.center);
		feedbackLabel.setSize(feedbackLabelWidth, feedbackLabelHeight);
		feedbackLabel.setPosition(feedbackLabelX, feedbackLabelY);

		// A fixed pool of 20 tiles is reused every round. layoutLetters indexes it by letter
		// position, so guessed words must have at most 20 letters.
		for (int i = 0; i < 20; i++) {
			GraphicCell letterTile = new GraphicCell();
			letterTiles.add(letterTile);
			stage.addActor(letterTile);
		}

		stage.addActor(feedbackLabel);
		super.trackActor(clueLabel);
		stage.addActor(clueLabel);
	}

	@Override
	protected void onUpdate(Challenge challenge) {
		// Resets the reused tiles by dropping their actions, clearing the drawable and restoring
		// full opacity, so the previous round's fade does not carry over.
		for (GraphicCell letterTile : letterTiles) {
			letterTile.clearActions();

			letterTile.setDrawable(null);
			letterTile.setColor(1, 1, 1, 1);
		}

		feedbackLabel.clearActions();

		// The label stays hidden and empty until startUpdate sets its text.
		feedbackLabel.setColor(1, 1, 1, 0);
		feedbackLabel.setText("");

		if (clueLabel.hasActions())
			clueLabel.setColor(1, 1, 1, 0);
		clueLabel.clearActions();
	}

	@Override
	public void startUpdate(Challenge challenge) {
		try {
			super.startUpdate(challenge);
		} catch (Exception e) {
			return;
		}
		onUpdate(challenge);

		final DescriptionChallenge feedbackChallenge = (DescriptionChallenge) challenge;

		layoutLetters(feedbackChallenge.getGuessedWord());

		// Hides the clue while the guess is shown. Only the wrong branch fades it back in.
		clueLabel.addAction(Actions.alpha(0, 0.5f));

		// Only a correct guess reports CHALLENGE_ENDED, after three white/green blinks lasting 1.5
		// s.
		if (feedbackChallenge.isComplete()) {
			feedbackLabel.setText("Right");
			RepeatAction blink = Actions.repeat(
					3,
					Actions.sequence(
							Actions.color(Color.WHITE, 0.25f),
							Actions.color(Color.GREEN,
									0.25f)));
			feedbackLabel
					.addAction(Actions.sequence(blink, Actions.run(new Runnable() {

						@Override
						public void run() {
							listener.onEvent(AnimationEvent.CHALLENGE_ENDED);
						}
					})));
		} else {

			// A wrong guess blinks red three times (1.5 s) alongside a 0.5 s fade-in. It then
			// fades the label and tiles over 0.4 s and brings the clue back after 0.3 s.
			SequenceAction blink = Actions.sequence(
					Actions.repeat(
							3,
							Actions.sequence(
									Actions.color(Color.RED,
											0.25f),
									Actions.color(Color.WHITE, 0.25f))),
					Actions.run(new Runnable() {

						@Override
						public void run() {
							feedbackLabel.addAction(Actions.alpha(0, 0.4f));

							for (GraphicCell letterTile : letterTiles) {
								letterTile.addAction(Actions.alpha(0, 0.4f));
							}

							clueLabel.addAction(Actions.sequence(Actions.delay(0.3f), Actions.alpha(1,
									0.5f)));
						}
					}));

			feedbackLabel.setText("Wrong");
			feedbackLabel.addAction(Actions.parallel(blink, Actions.alpha(1, 0.5f)));
		}
	}

	private void layoutLetters(String guessedWord) {
		float padding = ScaleHelper.scaleDiagonal(3);
		float tileSize = ScaleHelper.scaleDiagonal(50);
		float tileY = areaY + areaHeight / 4 - tileSize / 2;

		int wordLength = guessedWord.length();
		// spareWidth is the space left over, and half of it offsets the first tile to centre the
		// word. For example, with width 800, 5 letters, tile 50 and padding 3: 800 - 15 - 250 =
		// 535, so the first tile sits at 267.5.
		float spareWidth = areaWidth - wordLength * padding - wordLength
				* tileSize;
		for (int i = 0; i < wordLength; i++) {
			float x = areaX + i * tileSize + i * padding + spareWidth / 2;
			GraphicCell letterTile = letterTiles.get(i);
			letterTile.resize(tileSize);
			letterTile.setLetter(guessedWord.charAt(i));
			letterTile.setPosition(x, tileY);
			letterTile.setGridPosition(x, tileY);
			letterTile.setDrawable(assets.getLetterDrawable(guessedWord.charAt(i)));

			moveTileToSlot(letterTile, null);
		}
	}

	@Override
	public void dispose() {
		// The font is created by this view at construction and disposed here.
		font.dispose();
		super.dispose();
	}

}
