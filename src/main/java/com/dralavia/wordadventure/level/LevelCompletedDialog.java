/*
 * Shows the end-of-level dialog over a full-screen dimming image, with the level's stars, a
 * next-level image and shop, rate and replay buttons. showForChallenge is the entry point. It adds
 * the overlay and the dialog to the stage, fixes their size and position, and shows either the
 * rate dialog or the interstitial. It then animates the stars, may unlock achievements, plays a
 * sound and resets the failed-challenges count. Every button calls hide first. Replay and next
 * read the levelNumber that the last showForChallenge stored.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.AchievementReporter;
import com.dralavia.wordadventure.AchievementsManager;
import com.dralavia.wordadventure.AssetRegistry;
import com.dralavia.wordadventure.ContinuousModeSettings;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.RateDialog;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.StarsManager;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.challenge.ChallengeHolder;
import com.dralavia.wordadventure.challenge.ChallengeLoader;
import com.dralavia.wordadventure.challenge.ChallengeMode;

/**
 * Shared end-of-level dialog. One instance is reused across levels until resetInstance() drops it.
 */
public class LevelCompletedDialog extends Dialog {

	/**
	 * Created lazily by getInstance and cleared by resetInstance.
	 */
	private static LevelCompletedDialog instance;

	/**
	 * These sizes are computed once when the class loads, so ScaleHelper and ScreenLayout must be
	 * set up first. Later changes to them are not picked up.
	 */
	private static final float smallPad = ScaleHelper.scaleDiagonal(10.0f);

	private static final float buttonSize = ScaleHelper.scaleDiagonal(50.0f);

	private static final float largeButtonWidth = ScaleHelper.scaleDiagonal(75.0f);
	private static final float largeButtonHeight = ScaleHelper.scaleDiagonal(65.0f);

	private static final float spacing = ScaleHelper.scaleHeight(15.0f);

	private static final float starPadding = ScaleHelper.scaleHeight(50.0f);
	private static final float sidePad = ScaleHelper.scaleHeight(15.0f);
	private static final float starWidth = ScaleHelper.scaleHeight(80.0f);

	private static final float contentWidth = 0.88f * ScreenLayout.shortSide;
	private static final float contentHeight = ScaleHelper.scaleHeight(70.0f);

	private static final float imageWidth = 0.5f * ScreenLayout.shortSide;
	private static final float imageHeight = ScaleHelper.scaleHeight(40.0f);

	private PictureManager pictureManager = PictureManager.getInstance();

	private SpriteDrawable gameOverBg;

	private SpriteDrawable levelCompletedDrawable;
	private ScreenManager gameManager;

	/**
	 * Three slots: each starTables entry carries an empty-star background, and the starImages
	 * entry inside it shows the full, half or empty star that updateStars picks.
	 */
	private Image[] starImages;
	private Table[] starTables;
	private int levelNumber;
	/**
	 * A float, so a value such as 2.5 can show a half star.
	 */
	private float starCount;

	/**
	 * Sized to the whole screen; showForChallenge adds it and hide removes it.
	 */
	private Image blackScreen;

	private Music passedSound;

	private LevelCompletedDialog(WindowStyle windowStyle) {
		// The title is empty; the title table holds only the close button.
		super("", windowStyle);

		gameOverBg = pictureManager.getNamedDrawable("dialogs_game_over_bg");
		levelCompletedDrawable = pictureManager.getNamedDrawable("dialogs_level_completed");

		gameManager = ScreenManager.getInstance();

		starImages = new Image[3];
		starTables = new Table[3];

		// buildLayout uses the two drawables looked up above and fills starImages, so both must
		// exist before this call.
		buildLayout();

		blackScreen = new Image(pictureManager.getNamedDrawable("market_black_screen"));
		blackScreen.setSize(ScreenLayout.shortSide, ScreenLayout.longSide);
		// If loading fails, passedSound stays null and showForChallenge plays nothing.
		try {
			passedSound = AssetRegistry.getInstance().getMusic("audio/challenge_passed.wav");
		} catch (RuntimeException re) {
			// ignore
		}
	}

	public static LevelCompletedDialog getInstance() {
		if (instance == null) {
			WindowStyle windowStyle = new WindowStyle();
			// Window builds its title label from titleFont, so a font is supplied even though the
			// title is empty.
			windowStyle.titleFont = new BitmapFont();
			instance = new LevelCompletedDialog(windowStyle);
		}
		return instance;
	}

	/**
	 * The next getInstance() builds a fresh dialog with newly looked-up drawables.
	 */
	public static void resetInstance() {
		instance = null;
	}

	public Dialog showForChallenge(Stage stage, int levelNumber, float starsCount) {
		// A square whose sides are 90% of the short screen side.
		float w = 0.9f * ScreenLayout.shortSide;
		float h = 0.9f * ScreenLayout.shortSide;

		// The dim overlay goes on the stage before the dialog, so the dialog draws above it.
		stage.addActor(blackScreen);
		show(stage);
		// A dialog still attached from an earlier show is not moved by show(), so bring it up.
		toFront();
		// Dialog.show packs the dialog to its preferred size, so the fixed size and position are
		// applied afterwards.
		setSize(w, h);
		setPosition((ScreenLayout.shortSide - w) / 2.0f,
				(ScreenLayout.longSide - h) / 2.0f);

		this.levelNumber = levelNumber;
		// This reads the levelNumber field assigned above.
		maybeShowRateDialog();

		this.starCount = starsCount;
		// updateStars clears every star image first, so no star from an earlier level stays
		// visible.
		updateStars();
		
		// Float.compare gives 0 only for exactly 3.0, so a value such as 2.5 skips both
		// achievement checks.
		if (Float.compare(starCount, 3f) == 0) {
			AchievementsManager.getInstance().unlockEighthAchievement();

			int numberOfPerfectLevels = 0;
			// Counts entries equal to 30 and stops at the tenth match, so the unlock call runs at
			// most once per game over.
			int[] levelsStars = StarsManager.getInstance().getAllStars();
			for (int levelStars : levelsStars) {
				if (levelStars == 30) {
					numberOfPerfectLevels++;
					if (numberOfPerfectLevels == 10) {
						AchievementsManager.getInstance().unlockNinthAchievement();
						break;
					}
				}
			}
		}

		// Needs both the sound setting and a clip that loaded in the constructor.
		if (ContinuousModeSettings.getInstance().isSoundEnabled() && passedSound != null) {
			passedSound.play();
		}
		// Reset on every completion, whatever the star count.
		ContinuousModeSettings.getInstance().resetFailedChallengesCount();
		
		return this;
	}

	@Override
	public void hide() {
		blackScreen.remove();
		// alpha(0) hides the dialog at once instead of fading it, and the overlay is removed in
		// the same step.
		super.hide(Actions.alpha(0));
	}

	private void updateStars() {
		// A null drawable leaves only the table's empty-star background visible in that slot.
		for (Image image : starImages) {
			image.setDrawable(null);
		}

		System.out.println("mStarsCount = " + starCount);
		// starCount must be between 0 and 3. A fractional part above 3 would index past the array.
		// For 1.5, index 0 is full, 1 is half and 2 is empty.
		int fullStarsCount = (int) starCount;
		if (fullStarsCount == 3) {
			for (int i = 0; i < starImages.length; i++) {

				Image image = starImages[i];
				image.setDrawable(pictureManager.getNamedDrawable("dialogs_full_star" + (i + 1)));
				// Delays of 0, 0.2 and 0.4 seconds make the stars pop in one after another.
				image.addAction(starAnimation(i * 0.2f));
			}
		} else {
			for (int i = 0; i < fullStarsCount; i++) {
				Image image = starImages[i];
				image.setDrawable(pictureManager.getNamedDrawable("dialogs_full_star" + (i + 1)));
				image.addAction(starAnimation(i * 0.2f));
			}
			// Any nonzero fraction, such as the 0.3 of 2.3, shows a half star in the next slot.
			if (starCount - fullStarsCount != 0) {
				starImages[fullStarsCount].setDrawable(pictureManager.getNamedDrawable("dialogs_half_star"
						+ (fullStarsCount + 1)));
				starImages[fullStarsCount].addAction(starAnimation(fullStarsCount * 0.2f));
			}
			// Starts after the half-star slot. With no fraction, for example 1.0, slot 1 keeps the
			// null drawable from the top of this method, and its table background shows the empty
			// star.
			for (int i = fullStarsCount + 1; i < starImages.length; i++) {
				starImages[i].setDrawable(pictureManager.getNamedDrawable("dialogs_empty_star" + (i + 1)));
			}
		}
	}

	private void buildLayout() {
		background(gameOverBg);

		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = pictureManager.getNamedDrawable("dialogs_close");
		style.down = pictureManager.getNamedDrawable("dialogs_close_pressed");
		Button closeButton = new Button(style);
		closeButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Close only hides the dialog; the current screen stays.
				hide();
			}
		});

		style = new Button.ButtonStyle();
		style.up = pictureManager.getNamedDrawable("other_shop_icon");
		Button shopButton = new Button(style);
		shopButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide();
				MapScreen.getInstance().showMarket();
				// The market events are reported only when the game has a reporter.
				if (gameManager.getGame().getReporter() != null) {
					gameManager.getGame().getReporter()
							.reportEvent(AchievementReporter.AchievementEvent.ENTER_MARKET, "Game Over", 1);
					gameManager.getGame().getReporter()
							.reportCompletedEvent(AchievementReporter.AchievementEvent.ENTER_MARKET,
									"Game Over", "", 1);
				}
			}
		});

		style = new Button.ButtonStyle();
		style.up = pictureManager.getNamedDrawable("other_rate");
		Button rateButton = new Button(style);
		rateButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Without network, only a message is shown and the dialog stays open.
				if (gameManager.getGame().getWordChecker().isNetworkAvailable()) {
					if (gameManager.getGame().getReporter() != null) {
						gameManager.getGame().getReporter()
								.reportEvent(AchievementReporter.AchievementEvent.RATE, "rated", 1);
						gameManager.getGame().getReporter()
								.reportCompletedEvent(AchievementReporter.AchievementEvent.RATE,
										"rated", "", 1);
					}
					// Recorded as soon as the page is requested.
					ContinuousModeSettings.getInstance().setRateDialogDone(true);
					gameManager.getGame().getPlatform()
							.openUrl("market://details?id=com.dralavia.wordadventure");
					hide();
				} else {
					gameManager.getGame().getWordChecker().showMessage("No internet connection.");
				}
			}
		});

		// Replay and tap-to-replay share this listener, which reloads the current level from
		// scratch.
		ClickListener listener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide();

				// The level is loaded again on every click; nothing from the finished run is
				// reused.
				ChallengeHolder holder = ChallengeLoader.getInstance().loadChallenge(
						levelNumber);

				ScreenManager.getInstance().setScreen(
						new ChallengeMode(holder.getChallenge().getModel(), holder, levelNumber));
			}
		};

		style = new Button.ButtonStyle();
		style.up = pictureManager.getNamedDrawable("other_replay_icon");
		Button replayButton = new Button(style);
		replayButton.addListener(listener);

		style = new Button.ButtonStyle();
		style.up = pictureManager.getNamedDrawable("other_tap_to_replay");
		Button tapToReplayButton = new Button(style);
		tapToReplayButton.addListener(listener);

		final Image nextChallengeImage = new Image(
				pictureManager.getNamedDrawable("challenge_next_challenge"));
		nextChallengeImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				hide();
				// Runs after hide and uses the levelNumber stored by the last showForChallenge.
				int nextLevelNumber = MapScreen.getInstance().findUnlockableNode(
						levelNumber);

				// A negative result means no next level, so the map is shown focused on the
				// current level.
				if (nextLevelNumber < 0) {
					ScreenManager.getInstance().setScreen(MapScreen.getInstance());
					MapScreen.getInstance().focusNode(levelNumber);
				} else {
					ChallengeHolder holder = ChallengeLoader.getInstance().loadChallenge(
							nextLevelNumber);

					ScreenManager.getInstance().setScreen(
							new ChallengeMode(holder.getChallenge().getModel(), holder,
									nextLevelNumber));
				}

			}
		});
		// The origin is the center of the cell size given below, so the pulse scales around the
		// middle.
		nextChallengeImage.setOrigin(imageWidth / 2.0f, imageHeight / 2.0f);
		nextChallengeImage.addAction(Animations.pulse());

		Image levelCompletedImage = new Image(levelCompletedDrawable);

		Table starRow = new Table();

		// Each image grows to fill its table, so the image draws over the table's empty-star
		// background.
		for (int i = 0; i < starImages.length; i++) {
			starImages[i] = new Image();
			starTables[i] = new Table();
			starTables[i].background(pictureManager.getNamedDrawable("dialogs_empty_star" + (i + 1)));
			starTables[i].add(starImages[i]).grow();
		}
		// The side stars are 0.8 of the middle star's size and padded outward, and the middle
		// star's bottom padding raises it above them.
		starRow.add(starTables[0])
				.grow()
				.size(0.8f * starWidth)
				.padRight(
						sidePad);

		starRow.add(starTables[1])
				.grow()
				.size(
						starWidth)
				.padBottom(
						starPadding);

		starRow.add(starTables[2])
				.grow()
				.size(
						0.8f * starWidth)
				.padLeft(
						sidePad);

		// The negative right pad moves the close button smallPad past the title table's right
		// edge.
		getTitleTable().add(closeButton)
				.size(buttonSize, buttonSize)
				.expandX()
				.right()
				.pad(smallPad, 0, 0, -smallPad);

		// The content table fills the dialog, so the star row can sit at the bottom of the space
		// above the level-completed image.
		getCell(getContentTable()).grow();

		getContentTable().add(starRow).expand().bottom();
		getContentTable().row();
		getContentTable().add(levelCompletedImage)
				.size(contentWidth, contentHeight)
				.grow()
				.center();
		getContentTable().row();
		getContentTable().add(nextChallengeImage)
				.size(imageWidth, imageHeight)
				.grow();

		getButtonTable().padBottom(spacing);
		getCell(getButtonTable()).growX();

		// Shop, rate and replay share one row at the same large size.
		getButtonTable().add(shopButton)
				.size(largeButtonWidth, largeButtonHeight)
				.grow();
		getButtonTable().add(rateButton)
				.size(largeButtonWidth, largeButtonHeight)
				.grow();
		getButtonTable().add(replayButton)
				.size(largeButtonWidth, largeButtonHeight)
				.grow();
	}

	private void maybeShowRateDialog() {
		boolean rateDialogShown = false;
		ContinuousModeSettings settings = ContinuousModeSettings.getInstance();
		// Levels 1 to 10 never get the rate dialog and always show the interstitial.
		if (levelNumber > 10) {
			long time = System.currentTimeMillis();
			// The divisor is two hours in milliseconds (7,200,000). A gap of 5 hours gives 2, so
			// the rate dialog needs at least two hours between showings.
			long twoHourPeriods = (time - settings.getRateDialogLastShownTime()) / (2 * 60 * 60
					* 1000);
			if (twoHourPeriods >= 1) {
				// Storing the time here starts the next two-hour wait.
				settings.setRateDialogLastShownTime(time);
				rateDialogShown = true;
				showRateDialog(RateDialog.createRateDialog(true));
			}
		}
		// Either the rate dialog or the game-over handler runs, never both.
		if (!rateDialogShown) {
			ScreenManager.getInstance().getGame().getPlatform().showInterstitial();
		}
	}

	private void showRateDialog(RateDialog rateDialog) {
		float side = 0.9f * ScreenLayout.shortSide;
		// The size and position are set after show, which packs the dialog. The position centers
		// it horizontally.
		rateDialog.show(getStage());
		// The height is 0.6 of the side, while the y offset subtracts 0.35 of the side. For a side
		// of 400 the height is 240 and y is the centre minus 140, so the dialog sits 20 lower than
		// a centred one would.
		rateDialog.setSize(side, 0.6f * side);
		rateDialog.setPosition(ScreenLayout.shortSide / 2 - side / 2.0f,
				ScreenLayout.longSide / 2 - side * 0.7f / 2.0f);
	}

	/**
	 * Waits, grows to 1.2 over 0.3 seconds, then bounces back to normal size over 0.6 seconds.
	 */
	private Action starAnimation(float delay) {
		return Actions.sequence(Actions.delay(delay), Actions.scaleTo(1.2f, 1.2f, 0.3f),
				Actions.scaleTo(1.0f, 1.0f, 0.6f, Interpolation.bounceOut));
	}
}
