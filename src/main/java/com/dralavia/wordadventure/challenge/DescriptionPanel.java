/*
 * Builds a scene2d Table that shows a challenge's description text, a picture chosen by the
 * challenge type and a play button, over a background drawable. The constructor loads the font and
 * drawables and creates the widgets, but only arrangeLayout adds them to the table, so it must be
 * called once the panel has its final size. Click handling is attached from outside through
 * addPlayListener, and dispose releases the font this panel created.
 */
package com.dralavia.wordadventure.challenge;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.challenge.model.Challenge;

/**
 * Challenge description screen panel class
 *
 */
public class DescriptionPanel extends Table implements Disposable {

	private PictureManager assets = PictureManager.getInstance();
	private Challenge challenge;
	
	private Label descriptionLabel;
	
	private Image picture;

	private Button playButton;

	private SpriteDrawable background;

	private SpriteDrawable playDrawable;

	private SpriteDrawable pressedDrawable;

	private BitmapFont font;


	public DescriptionPanel(Challenge challenge) {
		this.challenge = challenge;
		// Must run before the widgets are built, because the label style and the button read the
		// font and drawables it sets.
		loadAssets();

		LabelStyle style = new LabelStyle();
		style.font = font;

		descriptionLabel = new Label(challenge.getDescription(), style);
		descriptionLabel.setWrap(true);
		descriptionLabel.setAlignment(Align.center);
		descriptionLabel.setText(challenge.getDescription());

		playButton = new Button(playDrawable, pressedDrawable);

		picture = new Image(PictureManager.getInstance()
				.getDescriptionDrawable(this.challenge.getType()));

		setBackground(background);

	}

	public void arrangeLayout() {

		// Cell sizes are fractions of the panel's current size, so a 400 by 600 panel gives a
		// 360x180 label, a 360x240 picture and a 160x120 button, which is 90% of the height before
		// padding.
		float descriptionLabelWidth = this.getWidth() * 0.9f;
		float descriptionLabelHeight = this.getHeight() * 0.3f;

		float pictureWidth = this.getWidth() * 0.9f;
		float pictureHeight = this.getHeight() * 0.4f;

		float buttonWidth = this.getWidth() * 0.4f;
		float buttonHeight = this.getHeight() * 0.2f;

		float padding = ScaleHelper.scaleDiagonal(15);

		add(descriptionLabel).size(descriptionLabelWidth, descriptionLabelHeight).center();
		row();
		add(picture).size(pictureWidth, pictureHeight).expandX().center().pad(padding, 0, padding, 0);
		row();
		add(playButton).size(buttonWidth, buttonHeight).center();	
		
	}

	private void loadAssets() {

		// The panel creates this font and owns it, unlike the drawables taken from PictureManager,
		// so dispose frees only the font.
		font = ScaleHelper.createFont(27);

		background = assets.getNamedDrawable("description_bg");
		playDrawable = assets.getNamedDrawable("description_play");
		pressedDrawable = assets.getNamedDrawable("description_play_pressed");

	}

	public void addPlayListener(ClickListener listener) {
		// A null listener is ignored without error.
		if (listener != null) {
			playButton.addListener(listener);
		}
	}
	
	@Override
	public void dispose() {
		font.dispose();
	}

}
