/*
 * Bottom banner showing the three power-up buttons (skip, freeze and swap), each in a hole
 * background. Each button's image shows the remaining count from CoinsManager. Clicks go to
 * listeners set from outside, and each handled click triggers refresh. refresh notifies the
 * callback, then redraws the three images from the current counts. create is the only way to build
 * the panel.
 */
package com.dralavia.wordadventure.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralavia.wordadventure.CoinsManager;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.PowerUpType;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.level.Callback;
import com.dralavia.wordadventure.level.MapScreen;

public class HintPanel extends Table {
	public final static float HINT_SIZE = ScaleHelper.scaleDiagonal(85);
	private ImageButton freezeButton;
	private ImageButton swapButton;
	private ImageButton skipButton;

	private ClickListener swapListener;
	private ClickListener freezeListener;
	private ClickListener skipListener;
	private Callback refresher;
	
	private PictureManager pictureManager;

	private CoinsManager hintCounter;

	private HintPanel(float width, float height) {
		this.pictureManager = PictureManager.getInstance();
		this.hintCounter = CoinsManager.getInstance();
		buildButtons();
		setSize(ScreenLayout.shortSide, ScreenLayout.bannerHeight);
		setPosition(0, 0);
		// The MapScreen instance is the default callback notified on every refresh.
		setRefresher(MapScreen.getInstance());
	}

	public void setSwapListener(ClickListener swapListener) {
		this.swapListener = swapListener;
	}

	public void setFreezeListener(ClickListener freezeListener) {
		this.freezeListener = freezeListener;
	}

	public void setSkipListener(ClickListener skipListener) {
		this.skipListener = skipListener;
	}

	private void buildButtons() {

		pictureManager.getNamedDrawable("challenge_hint_hole");

		ImageButtonStyle freezeStyle = new ImageButtonStyle();

		int hints = hintCounter.getFreezeHints();
		freezeStyle.up = pictureManager.getChallengeDrawable(PowerUpType.FREEZE, hints);
		freezeButton = new ImageButton(freezeStyle);
		freezeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Clicks are ignored until a listener is set; refresh runs only after a handled
				// click.
				if (freezeListener != null) {
					freezeListener.clicked(event, x, y);
					refresh();
				}
			}
		});

		ImageButtonStyle swapStyle = new ImageButtonStyle();
		hints = hintCounter.getSwapHints();
		swapStyle.up = pictureManager.getChallengeDrawable(PowerUpType.SWAP, hints);
		swapButton = new ImageButton(swapStyle);
		swapButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (swapListener != null) {
					swapListener.clicked(event, x, y);
					refresh();
				}
			}
		});

		ImageButtonStyle skipStyle = new ImageButtonStyle();
		hints = hintCounter.getSkipHints();
		skipStyle.up = pictureManager.getChallengeDrawable(PowerUpType.SKIP, hints);
		skipButton = new ImageButton(skipStyle);
		skipButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (skipListener != null) {
					skipListener.clicked(event, x, y);
					refresh();
				}
			}
		});
	}

	/**
	 * Each button owns its style object, so replacing its up drawable changes only that button's
	 * image.
	 */
	public void refresh() {
		refresher.onAction();
		int hints = hintCounter.getFreezeHints();
		freezeButton.getStyle().up = pictureManager.getChallengeDrawable(
				PowerUpType.FREEZE, hints);

		hints = hintCounter.getSkipHints();
		skipButton.getStyle().up = pictureManager.getChallengeDrawable(PowerUpType.SKIP,
				hints);

		hints = hintCounter.getSwapHints();
		swapButton.getStyle().up = pictureManager.getChallengeDrawable(PowerUpType.SWAP,
				hints);
	}

	/**
	 * Height is the smaller of availableHeight and HINT_SIZE. Buttons take 77% of it and their
	 * holes are 15% larger. With HINT_SIZE 85 and 100 available, the height is 85, a button is
	 * about 65.45 and a hole about 75.27. Holes are laid out left to right as skip, freeze, swap,
	 * separated by widgetGap.
	 */
	public static Table create(float width, float height, float availableHeight) {
		HintPanel hintPanel = new HintPanel(width, height);
		hintPanel.center();
		hintPanel.setWidth(ScreenLayout.shortSide);
		// These calls replace the banner height set in the constructor.
		hintPanel.setHeight(Math.min(availableHeight, HINT_SIZE));

		float widgetGap = ScaleHelper.scaleDiagonal(15);

		float widgetSize = .77f * Math.min(availableHeight, HINT_SIZE);
		float spaceSize = widgetSize * (1 + 0.15f);

		Table[] items = new Table[] { hintPanel.skipButton,
				hintPanel.freezeButton, hintPanel.swapButton };
		Table[] spaces = new Table[items.length];
		for (int i = 0; i < spaces.length; i++) {
			Table space = new Table();
			space.setSize(spaceSize, spaceSize);
			space.setBackground(hintPanel.pictureManager
					.getNamedDrawable("challenge_hint_hole"));
			space.add(items[i]).center().size(widgetSize, widgetSize);
			spaces[i] = space;
		}

		Table table = new Table();
		table.add(spaces[0]).size(spaceSize, spaceSize);
		table.add(spaces[1]).size(spaceSize, spaceSize).padLeft(widgetGap);
		table.add(spaces[2]).size(spaceSize, spaceSize).padLeft(widgetGap);
		hintPanel.background(hintPanel.pictureManager.getNamedDrawable("challenge_hint_bg"));

		hintPanel.add(table).expandX();

		return hintPanel;
	}

	public void hide() {
		// Sets transparency at once, unlike fadeOut, which takes 0.5 s.
		getColor().a = 0;
	}

	public void fadeOut() {
		addAction(Actions.alpha(0, 0.5f));
	}

	public void fadeIn() {
		addAction(Actions.alpha(1, 0.5f));
	}

	public void setRefresher(Callback callback) {
		this.refresher = callback;
	}
}
