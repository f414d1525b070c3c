/*
 * Builds a modal rating prompt with a star image, a centered message, a close button in the title
 * bar, and rate and cancel buttons below. When the game has a reporter, each button reports its
 * outcome as a RATE event and as a completed RATE event before hiding the dialog. Rate proceeds
 * only when the word checker reports network access. It then records the rating as done in
 * ContinuousModeSettings and opens the store page. Without network it shows a message and the
 * dialog stays open. Create it through createRateDialog, which supplies the font that dispose()
 * later releases.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

/**
 * @brief class RateDialog derived from Dialog Window for rating the game
 */
public class RateDialog extends Dialog implements Disposable {
	private ScreenManager screenManager;
	/**
	 * Static, so every createRateDialog call replaces it to hand the new dialog its own font, which
	 * dispose() disposes.
	 */
	private static BitmapFont mTitleFont;
	private final PictureManager pictureManager;
	private boolean visible = false;
	private boolean dismissable;
	private Label messageLabel;

	/**
	 * Factory method to create this Dialog Window
	 * 
	 * @param dismissable
	 *            : flag stored by the dialog
	 * @return the new dialog
	 */
	public static RateDialog createRateDialog(boolean dismissable) {
		WindowStyle style = new WindowStyle();
		// The font must be assigned before the constructor runs, because the constructor reads
		// mTitleFont for the message label as well as for the title.
		mTitleFont = ScaleHelper.createFont(20);
		style.titleFont = mTitleFont;

		return new RateDialog(style, dismissable);

	}

	private RateDialog(WindowStyle style, boolean dismissable) {
		super("", style);
		pictureManager = PictureManager.getInstance();
		this.dismissable = dismissable;
		// ESCAPE and BACK are registered with a null result. Dialog's key handling then calls
		// result(null) and hides through the hide() override below.
		this.key(Keys.ESCAPE, null);
		this.key(Keys.BACK, null);// back key must send cancel event
		setBackground(pictureManager.getNamedDrawable("dialogs_bg"));

		// get reference to the main game
		screenManager = ScreenManager.getInstance();

		// controls

		LabelStyle messageLabelStyle = new LabelStyle();
		messageLabelStyle.font = mTitleFont;
		messageLabelStyle.fontColor = Color.LIGHT_GRAY;

		messageLabel = new Label(
				"If you enjoy using this game, \n please take a moment to rate it \n on Google Play Store.",
				messageLabelStyle);

		messageLabel.setAlignment(Align.center);

		// create buttons
		// close button
		ButtonStyle closeButtonStyle = new ButtonStyle();
		closeButtonStyle.up = pictureManager.getNamedDrawable("dialogs_close");
		closeButtonStyle.down = pictureManager.getNamedDrawable("dialogs_close_pressed");
		Button closeButton = new Button(closeButtonStyle);
		closeButton.align(Align.right);
		// Reports the "closed" outcome twice when a reporter exists: once as a plain event and
		// once as a completed event with an empty detail. It hides the dialog in either case.
		closeButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// report this event
				if (screenManager.getGame().getReporter() != null) {
					screenManager
							.getGame()
							.getReporter()
							.reportEvent(
									AchievementReporter.AchievementEvent.RATE,
									"closed", 1);

					screenManager
							.getGame()
							.getReporter()
							.reportCompletedEvent(
									AchievementReporter.AchievementEvent.RATE,
									"closed", "", 1);
				}
				hide();
			}

		});

		// cancel button
		ButtonStyle cancelButtonStyle = new ButtonStyle();
		cancelButtonStyle.up = pictureManager.getNamedDrawable("dialogs_cancel");
		cancelButtonStyle.down = pictureManager
				.getNamedDrawable("dialogs_cancel_pressed");
		Button cancelButton = new Button(cancelButtonStyle);
		cancelButton.align(Align.right);
		// Follows the close button's pattern, reporting "canceled" instead.
		cancelButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (screenManager.getGame().getReporter() != null) {
					screenManager
							.getGame()
							.getReporter()
							.reportEvent(
									AchievementReporter.AchievementEvent.RATE,
									"canceled", 1);

					screenManager
							.getGame()
							.getReporter()
							.reportCompletedEvent(
									AchievementReporter.AchievementEvent.RATE,
									"canceled", "", 1);
				}
				hide();

			}
		});

		// rate button
		ButtonStyle rateButtonStyle = new ButtonStyle();
		rateButtonStyle.up = pictureManager.getNamedDrawable("dialogs_rate");
		rateButtonStyle.down = pictureManager.getNamedDrawable("dialogs_rate_pressed");

		Button rateButton = new Button(rateButtonStyle);
		rateButton.align(Align.left);
		rateButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The network check comes first. Without network nothing is reported or stored and
				// the dialog stays open, so the player can press rate again.
				if (screenManager.getGame()
						.getWordChecker().isNetworkAvailable()) {
					if (screenManager.getGame().getReporter() != null) {
						screenManager
								.getGame()
								.getReporter()
								.reportEvent(
										AchievementReporter.AchievementEvent.RATE,
										"rated", 1);

						screenManager
								.getGame()
								.getReporter()
								.reportCompletedEvent(
										AchievementReporter.AchievementEvent.RATE,
										"rated", "", 1);
					}
					// Marks the game as rated before the store page is opened and the dialog is
					// hidden.
					ContinuousModeSettings.getInstance().setRateDialogDone(true);
					// open store
					screenManager
							.getGame()
							.getPlatform()
							.openUrl(
									"market://details?id=com.dralavia.wordadventure");

					hide();
				} else {
					// show a message
					screenManager.getGame().getWordChecker()
							.showMessage("No internet connection.");

				}
			}
		});

		Image starsImg = new Image(pictureManager.getNamedDrawable("dialogs_rate_stars"));
		
		// right sizes of the items
		
		float closeSize = ScaleHelper.scaleDiagonal(50);
		// Every size is passed through ScaleHelper.scaleDiagonal, so the dialog scales with the
		// screen.
		float padding = ScaleHelper.scaleDiagonal(18);
		float buttonWidth = ScaleHelper.scaleDiagonal(145);
		float buttonHeight = ScaleHelper.scaleDiagonal(55);
		float starsHeight = ScaleHelper.scaleDiagonal(40);
		float starsWidth = ScaleHelper.scaleDiagonal(245);
		
		// layout

		// 1) close button
		
		closeButton.setSize(closeSize, closeSize);
		Table closeTable = new Table();
		closeTable.add(closeButton).align(Align.topRight);

		// 2) panel showing in the center of the dialog
		float topBottomPadding = ScaleHelper.scaleDiagonal(16);
		float messageAreaHeight=ScaleHelper.scaleDiagonal(120);
		Table messageTable=new Table();
		messageTable.add(messageLabel).expand().center();
		
		// 3) add to the title label bar
		getTitleTable().add(closeButton).growX().right().size(closeSize, closeSize).pad(padding, 0, 0, -padding);

		
		// 4) add to center of the window (center panel)
		getContentTable().add(starsImg).top().size(starsWidth,starsHeight);
		// This row break places the message under the stars.
		getContentTable().row();
		getContentTable().add(messageLabel).center().padTop(topBottomPadding);

		// 6) add buttons
		getButtonTable().add(rateButton).size(buttonWidth, buttonHeight).padRight(padding/2).center().padBottom(padding/2);
		// The two buttons each take half the padding, so the gap between them is one full padding.
		// For example, rate pads 9 on the right and cancel pads 9 on the left, giving the full 18
		// before scaling.
		getButtonTable().add(cancelButton).size(buttonWidth, buttonHeight).padLeft(padding/2).center().padBottom(padding/2);

	}

	/**
	 * Clears the flag after Dialog's own hide. This covers the close, cancel and rate paths and
	 * the ESCAPE and BACK keys.
	 */
	@Override
	public void hide() {
		super.hide();
		visible = false;
	}
	

	/**
	 * Sets the flag before Dialog adds itself to the stage and returns itself.
	 */
	@Override
	public Dialog show(Stage stage) {
		visible = true;
		return super.show(stage);
	}

	/**
	 * Disposes the font held by this dialog's style, which is the one createRateDialog made for
	 * it.
	 */
	@Override
	public void dispose() {
		getStyle().titleFont.dispose();
	}

}
