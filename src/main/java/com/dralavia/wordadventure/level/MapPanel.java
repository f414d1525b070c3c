/*
 * Builds a horizontal status bar with a coin icon and a score label in the left 30% of its width
 * and three power-up icons on the right. The constructor first sizes the table, then lays out its
 * children, then sets the background. All child sizes come from the table's own size, so the size
 * must be set before layout. Afterwards the setters only change label text or image drawables, and
 * dispose releases the font the panel created.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.PowerUpType;
import com.dralavia.wordadventure.ScaleHelper;

public class MapPanel extends Table {

	private Table leftTable;
	private Table rightTable;

	private Image coinImage;

	/**
	 * Each panel creates its own font and owns it; dispose releases it.
	 */
	private BitmapFont font = ScaleHelper.createFont(24);
	private Label scoreLabel;

	private PictureManager pictureManager = PictureManager.getInstance();
	private SpriteDrawable coinDrawable = pictureManager.getNamedDrawable("map_panel_coin");
	private SpriteDrawable coinSpaceDrawable = pictureManager
			.getNamedDrawable("map_panel_coin_space");
	private SpriteDrawable backgroundDrawable = pictureManager.getNamedDrawable("map_panel_bg");

	private Image freezeImage;
	private Image skipImage;
	private Image swapImage;

	protected MapPanel(float width, float height) {
		// Linear filtering on both coin textures smooths them when they are scaled to sizes
		// derived from the panel's height.
		coinSpaceDrawable.getSprite()
				.getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		coinDrawable.getSprite()
				.getTexture()
				.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Must come before buildLayout, which reads getWidth and getHeight to size every child.
		setSize(width, height);
		buildLayout();
		background(backgroundDrawable);
	}

	private void buildLayout() {
		// Example for a 1000x100 panel: left part 300 wide, coin 80x80, score label 50 high; right
		// part 700 wide, each icon 189x70.
		float leftWidth = getWidth() * 0.3f;
		float imageSize = getHeight() * 0.8f;
		coinImage = new Image(coinDrawable);
		coinImage.setSize(imageSize, imageSize);

		float labelHeight = getHeight() * 0.5f;
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		labelStyle.background = coinSpaceDrawable;
		scoreLabel = new Label("", labelStyle);
		scoreLabel.setAlignment(Align.center);

		leftTable = new Table();
		float coinPadLeft = ScaleHelper.scaleDiagonal(7.0f);
		leftTable.setSize(leftWidth, getHeight());
		leftTable.add(coinImage)
				.padLeft(coinPadLeft)
				.size(imageSize)
				.left();
		leftTable.add(scoreLabel)
				.height(labelHeight)
				.growX()
				.padRight(ScaleHelper.scaleWidth(12.0f));

		float rightWidth = getWidth() - leftWidth;
		float imageWidth = rightWidth * 0.27f;
		float imageHeight = getHeight() * 0.7f;
		float imagePad = ScaleHelper.scaleWidth(7.0f);

		// The icons start with no drawable and show nothing until a set...Count call supplies one.
		freezeImage = new Image();
		freezeImage.setSize(imageWidth, imageHeight);

		skipImage = new Image();
		skipImage.setSize(imageWidth, imageHeight);

		swapImage = new Image();
		swapImage.setSize(imageWidth, imageHeight);

		rightTable = new Table();
		// Icons sit against the right edge, in the order skip, freeze, swap.
		rightTable.right();
		rightTable.setSize(rightWidth, getHeight());
		rightTable.add(skipImage)
				.size(imageWidth, imageHeight)
				.padRight(imagePad);
		rightTable.add(freezeImage)
				.size(imageWidth, imageHeight)
				.padRight(imagePad);
		rightTable.add(swapImage)
				.size(imageWidth, imageHeight)
				.padRight(imagePad);

		add(leftTable).size(leftWidth, getHeight());
		add(rightTable).size(rightWidth, getHeight());
	}

	public void setFreezeCount(int count) {
		// The drawable is picked by PowerUpType from the count, so the icon shown changes with the
		// number passed in.
		freezeImage.setDrawable(PowerUpType.FREEZE.getDrawable(count));
	}

	public void setSkipCount(int count) {
		skipImage.setDrawable(PowerUpType.SKIP.getDrawable(count));
	}

	public void setSwapCount(int count) {
		swapImage.setDrawable(PowerUpType.SWAP.getDrawable(count));
	}

	public void setScore(int score) {
		// Concatenating with an empty string turns the int into label text, so 42 becomes "42".
		scoreLabel.setText("" + score);
	}
	
	public SpriteDrawable getCoinDrawable() {
		return coinDrawable;
	}
	
	/**
	 * Only the font is released here; the drawables were obtained from PictureManager and are not
	 * disposed by this panel.
	 */
	public void dispose() {
		font.dispose();
	}
}
