/*
 * Builds a reminder dialog with an icon and message, a toggleable "don't show again" image, a
 * close button and a got-it button. A dark full-screen image is added to the stage behind it.
 * show() picks the message from the hint and coin counts in CoinsManager. The "don't show again"
 * choice lives only in a field until got-it is pressed, which stores it through
 * ContinuousModeSettings. The close button, ESCAPE and BACK discard the choice. Create it through
 * createReminderDialog, which supplies the font that the message label and dispose() use.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

public class ReminderDialog extends Dialog implements Disposable {
	/**
	 * Static and replaced by every createReminderDialog call to hand the new dialog its own font,
	 * which dispose() disposes.
	 */
	private static BitmapFont mTitleFont;
	private boolean visible = false;
	private PictureManager pictureManager;
	private boolean dontShowAgain = false;
	private Image darkScreen;
	private Image dontShowAgainImage;
	private Label messageLabel;

	public static ReminderDialog createReminderDialog() {
		WindowStyle style = new WindowStyle();
		// The font must be assigned before the constructor, which reads mTitleFont for the message
		// label.
		mTitleFont = ScaleHelper.createFont(23);
		style.titleFont = mTitleFont;

		return new ReminderDialog(style);

	}

	private ReminderDialog(WindowStyle style) {
		super("", style);
		pictureManager=PictureManager.getInstance();
		this.key(Keys.ESCAPE, null);
		// ESCAPE and BACK hide with a null result through the hide() override, so the dark screen
		// is removed as well.
		this.key(Keys.BACK, null);// back key must send cancel event
		darkScreen = new Image(pictureManager.getNamedDrawable("market_black_screen"));
		// The dark screen is ScreenLayout.shortSide wide and longSide tall.
		darkScreen.setSize(ScreenLayout.shortSide, ScreenLayout.longSide);
		setBackground(pictureManager.getNamedDrawable("dialogs_bg"));

		// controls

		LabelStyle messageLabelStyle = new LabelStyle();
		messageLabelStyle.font = mTitleFont;
		messageLabelStyle.fontColor = Color.LIGHT_GRAY;

		// The text starts null because show() sets it each time the dialog opens.
		messageLabel = new Label(null, messageLabelStyle);

		messageLabel.setAlignment(Align.center);

		// create buttons
		// close button
		ButtonStyle closeButtonStyle = new ButtonStyle();
		closeButtonStyle.up = pictureManager.getNamedDrawable("dialogs_close");
		closeButtonStyle.down = pictureManager
				.getNamedDrawable("dialogs_close_pressed");
		Button closeButton = new Button(closeButtonStyle);
		closeButton.align(Align.right);
		closeButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				hide();
			}

		});

		// got it button
		ButtonStyle gotItButtonStyle = new ButtonStyle();
		gotItButtonStyle.up = pictureManager.getNamedDrawable("dialogs_got_it");
		gotItButtonStyle.down = pictureManager
				.getNamedDrawable("dialogs_got_it_pressed");
		Button gotItButton = new Button(gotItButtonStyle);
		gotItButton.align(Align.right);
		gotItButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Only this button stores the choice, and it writes only the true state. An
				// unticked box leaves the stored flag as it was.
				if (dontShowAgain) {
					ContinuousModeSettings.getInstance().setDontShowAgain();
				}
				hide();
			}
		});

		Image reminderIcon = new Image(pictureManager.getNamedDrawable("dialogs_reminder_icon"));



		dontShowAgainImage = new Image(pictureManager
				.getNamedDrawable("dialogs_dont_show_again"));
		// Toggles the field and swaps between the normal and pressed drawables, so the image shows
		// the current state. Nothing is stored here.
		dontShowAgainImage.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (dontShowAgain) {
					dontShowAgainImage.setDrawable(pictureManager
							.getNamedDrawable("dialogs_dont_show_again"));
					dontShowAgain = false;
				} else {
					dontShowAgainImage.setDrawable(pictureManager
							.getNamedDrawable("dialogs_dont_show_again_pressed"));
					dontShowAgain = true;
				}
			}

		});

		// right sizes of the items

		float closeSize = ScaleHelper.scaleDiagonal(50);
		float padding = ScaleHelper.scaleDiagonal(18);
		float buttonWidth = ScaleHelper.scaleDiagonal(145);
		float buttonHeight = ScaleHelper.scaleDiagonal(55);
		float checkboxHeight = ScaleHelper.scaleDiagonal(25);
		float checkboxWidth = ScaleHelper.scaleDiagonal(220);

		// layout

		// 1) close button

		closeButton.setSize(closeSize, closeSize);
		Table closeTable = new Table();
		closeTable.add(closeButton).align(Align.topRight);

		// 2) panel showing in the center of the dialog
		float topBottomPadding = ScaleHelper.scaleDiagonal(16);
		float messageAreaHeight = ScaleHelper.scaleDiagonal(120);
		Table messageTable = new Table();

		// 3) add to the title label bar
		getTitleTable().add(closeButton).growX().right()
				.size(closeSize, closeSize).pad(padding, 0, 0, -padding);

		// 4) add to center of the window (center panel)
		getContentTable().add(messageTable).expandX().expandY().center();
		// This row break puts the checkbox image below the message panel.
		getContentTable().row();
		getContentTable().add(dontShowAgainImage).center().bottom()
				.size(checkboxWidth, checkboxHeight).padBottom(topBottomPadding);

		// 6) add buttons
		getButtonTable().add(gotItButton).size(buttonWidth, buttonHeight)
				.padLeft(padding / 2).center().padBottom(padding / 2);

		// messageTable is filled after it is already placed in the content table. Table layout
		// runs later, so the icon and label still appear. The icon reuses closeSize.
		messageTable.add(reminderIcon).size(closeSize, closeSize);
		messageTable.add(messageLabel).padLeft(topBottomPadding);
	}

	/**
	 * Also removes the dark screen, which show() added as a separate stage actor.
	 */
	@Override
	public void hide() {
		super.hide();
		Gdx.app.debug("dialog", "hide dialog");
		visible = false;
		darkScreen.remove();
	}

	@Override
	public Dialog show(Stage stage) {
		visible = true;
		{
			// All three hint counts must be nonzero for the hint message. Otherwise coins decide.
			// For example, with freeze 2, swap 0 and skip 1, 50 coins gives "Visit shop", while 0
			// coins gives "Watch videos".
			int freezeHints = CoinsManager.getInstance().getFreezeHints();
			int swapHints = CoinsManager.getInstance().getSwapHints();
			int skipHints = CoinsManager.getInstance().getSkipHints();

			// if user has hints of every kind
			if (freezeHints != 0 && swapHints != 0 && skipHints != 0) {
				messageLabel.setText("Use hints, if you're struggling\nwith levels.");
			} else if (CoinsManager.getInstance().getCoins() > 0) {
				// user has coins to buy hints
				messageLabel.setText("Visit shop to get hints");
			} else {
				// there are no coins, user can watch videos
				messageLabel.setText("Watch videos to get coins");
			}
	
		}
		// The dark screen is added before super.show adds the dialog, so it is drawn underneath
		// the dialog.
		stage.addActor(darkScreen);
		return super.show(stage);
	}

	/**
	 * Disposes the font held by this dialog's style, the one createReminderDialog made for it.
	 */
	@Override
	public void dispose() {
		getStyle().titleFont.dispose();
	}
}
