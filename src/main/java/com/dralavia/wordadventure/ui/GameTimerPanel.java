/*
 * Draws the top-of-screen timer strip on a scene2d Stage: a centred timer background with a time
 * label, a sound toggle button at the right and, for levels above 1, a level badge at the left.
 * The constructor creates the widgets, loads two sounds and then places everything on the stage.
 * startAnimation runs a frame-by-frame ice overlay on a background thread. That thread posts every
 * actor change to the render thread and plays the freeze and melt sounds. setMusic and
 * setMusicEnabled decide whether music resumes once the overlay is gone.
 */
package com.dralavia.wordadventure.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.dralavia.wordadventure.AssetRegistry;
import com.dralavia.wordadventure.ContinuousModeSettings;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.animation.ActionFactory;
import com.dralavia.wordadventure.animation.AnimationListener;

public class GameTimerPanel implements Disposable {

	/**
	 * All sizes are scaled from design values by ScaleHelper, so the layout follows the screen
	 * diagonal.
	 */
	public static final float BOTTOM_MARGIN = ScaleHelper.scaleDiagonal(52);
	private static final float SCREEN_WIDTH = ScreenLayout.shortSide;
	private static final float BUTTON_SIZE = ScaleHelper.scaleDiagonal(40);

	private static final float TIMER_WIDTH, TIMER_HEIGHT;
	private static final float LABEL_HEIGHT, LABEL_WIDTH;

	static {
		TIMER_WIDTH = ScaleHelper.scaleDiagonal(140);
		TIMER_HEIGHT = ScaleHelper.scaleDiagonal(80);
		LABEL_HEIGHT = ScaleHelper.scaleDiagonal(30);
		LABEL_WIDTH = ScaleHelper.scaleDiagonal(100);
	}

	/**
	 * Vertical position of the timer on the screen's long side, rounded to whole pixels.
	 */
	public static final int TIMER_Y = Math.round(ScreenLayout.longSide
			- BOTTOM_MARGIN);

	private Stage stage;

	private Button soundButton;
	private Image levelBadge;

	private Image timerBackground;
	private Drawable soundOffDrawable, soundOnDrawable, timerBgDrawable;
	private Label timeLabel;

	private int level;
	private BitmapFont font;

	private PictureManager pictureManager;
	private SpriteDrawable[] frames;
	/**
	 * Written by the animation thread and read by startAnimation on the caller's thread, so it is
	 * volatile for visibility.
	 */
	private volatile boolean animating;
	private Thread animationThread;
	private AssetRegistry assets;
	private Sound freezeSound;
	private Sound meltSound;
	private Music music;
	private boolean musicEnabled;

	public GameTimerPanel(Stage stage, int level) {

		this.pictureManager = PictureManager.getInstance();
		this.frames = pictureManager.getIceDrawables();
		this.assets = AssetRegistry.getInstance();

		this.stage = stage;
		this.level = level;
		// The widgets must exist before layoutWidgets adds them to the stage, and the sounds must
		// be loaded before the animation can play them.
		buildWidgets();
		loadSounds();
		layoutWidgets();
	}

	private void loadSounds() {
		freezeSound = assets.getSound("audio/freeze.mp3");
		meltSound = assets.getSound("audio/melt_cut.mp3");
	}

	public void setTime(int time, AnimationListener listener) {
		timeLabel.setText(formatTime(time));

	}

	/**
	 * Splits seconds into minutes and seconds and zero-pads the seconds; for 125, minutes is 2 and
	 * seconds is 5, giving "02 : 05".
	 */
	private String formatTime(int time) {
		int minutes = time / 60;
		int seconds = time - minutes * 60;

		String timeString = "0" + minutes + " : ";
		if (seconds < 10) {
			timeString += "0";
		}

		return timeString += (seconds);
	}

	private void buildWidgets() {
		soundOnDrawable = pictureManager.getNamedDrawable("panel_sound_on");
		soundOffDrawable = pictureManager.getNamedDrawable("panel_sound_off");
		timerBgDrawable = pictureManager.getNamedDrawable("panel_timer_bg");

		timerBackground = new Image(timerBgDrawable);
		timerBackground.setSize(TIMER_WIDTH, TIMER_HEIGHT);

		ButtonStyle buttonStyle = new ButtonStyle();
		buttonStyle.up = soundOnDrawable;
		// The checked state shows the sound-off image, so a checked button means sound is off.
		buttonStyle.checked = soundOffDrawable;

		soundButton = new Button(buttonStyle);
		System.out.println("GamePlayTimePanel.loadAssetsAndCreateButtons");
		soundButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				System.out.println("event = " + event);
				ContinuousModeSettings.getInstance().toggleSound();
			}
		});
		// Starts the button checked when sound is already disabled, so the image matches the
		// setting before the first click.
		if (!ContinuousModeSettings.getInstance().isSoundEnabled()) {
			soundButton.setChecked(true);
		}
		long t_start = System.currentTimeMillis();
		font = ScaleHelper.createFont(27);
		long t_end = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time for font in TimePanel = " + (t_end - t_start));

		Label.LabelStyle style = new LabelStyle();
		style.fontColor = Color.BLACK;
		style.font = font;

		timeLabel = new Label("", style);
		timeLabel.setAlignment(Align.center);
	}

	/**
	 * Makes the level badge grow to 1.2 and shrink back three times, 0.3 s per cycle and 0.9 s in
	 * all. The badge exists only when level is above 1, so that is a precondition for this call.
	 */
	public void pulse() {
		ScaleToAction scaleUp = ActionFactory.obtainScaleTo();
		scaleUp.setDuration(0.15f);
		scaleUp.setScale(1.2f);

		ScaleToAction scaleDown = ActionFactory.obtainScaleTo();
		scaleDown.setDuration(0.15f);
		scaleDown.setScale(1f);

		SequenceAction actionSeq = ActionFactory.obtainSequence();
		actionSeq.addAction(scaleUp);
		actionSeq.addAction(scaleDown);

		RepeatAction repeatAction = ActionFactory.obtainRepeat();
		repeatAction.setCount(3);
		repeatAction.setAction(actionSeq);
		levelBadge.addAction(repeatAction);
	}

	private void layoutWidgets() {

		stage.addActor(soundButton);
		// Level 1 has no badge; for higher levels the drawable name is the prefix with the level
		// number appended.
		if (level > 1) {
			levelBadge = new Image(pictureManager.getNamedDrawable("challenge_modifier"
					+ level));
			stage.addActor(levelBadge);

			float levelBadgeSize = ScaleHelper.scaleDiagonal(45);
			float topMargin = ScaleHelper.scaleHeight(5);

			levelBadge.setSize(levelBadgeSize, levelBadgeSize);
			// The origin is set to the centre so that pulse scales the badge around its middle.
			levelBadge.setOrigin(levelBadgeSize / 2, levelBadgeSize / 2);

			levelBadge.setPosition(
					TIMER_WIDTH * (20f / 236f), ScreenLayout.longSide
							- levelBadgeSize - topMargin);
		}

		soundButton.setSize(BUTTON_SIZE, BUTTON_SIZE);
		soundButton.setPosition(
				ScreenLayout.shortSide - BUTTON_SIZE - TIMER_WIDTH
						* (20f / 236f),
				ScreenLayout.longSide - BUTTON_SIZE - TIMER_HEIGHT
						* (11f / 115f));

		stage.addActor(timerBackground);

		timerBackground.setSize(TIMER_WIDTH, TIMER_HEIGHT);
		// Centres the timer background horizontally and aligns its top edge with the top of the
		// screen.
		timerBackground.setPosition((ScreenLayout.shortSide - TIMER_WIDTH) / 2,
				ScreenLayout.longSide - TIMER_HEIGHT);

		stage.addActor(timeLabel);

		// The label starts below the top band and is centred in the band beneath. Example:
		// TIMER_HEIGHT 80 and LABEL_HEIGHT 30 give topSpace ≈ 20.87, bottomSpace ≈ 59.13 and labelOffset
		// ≈ 14.57.
		float topSpace = TIMER_HEIGHT * (30f / 115f);
		float bottomSpace = TIMER_HEIGHT * (85f / 115f);
		float labelOffset = (bottomSpace - LABEL_HEIGHT) / 2;

		timeLabel.setSize(LABEL_WIDTH, LABEL_HEIGHT);
		// The x position centres the label inside the timer background, which is itself centred on
		// the screen.
		timeLabel.setPosition(
				(TIMER_WIDTH - LABEL_WIDTH) / 2
						+ (ScreenLayout.shortSide - TIMER_WIDTH) / 2,
				ScreenLayout.longSide - TIMER_HEIGHT + topSpace + labelOffset);
	}

	@Override
	public void dispose() {
		// The sounds are stopped here but not disposed; they come from AssetRegistry.
		font.dispose();
		freezeSound.stop();
		meltSound.stop();

	}

	public void hide() {
		// Acts on the whole stage: hide is instant, while show fades in over 0.5 s.
		stage.addAction(Actions.alpha(0, 0));
	}

	public void show() {
		stage.addAction(Actions.alpha(1, 0.5f));
	}

	/**
	 * Each start runs the shared animation Runnable on a new thread; the guard uses the flag that
	 * run sets.
	 */
	public void startAnimation() {
		if (!isAnimating()) {
			animationThread = new Thread(animation);
			animationThread.start();
		}
	}

	public void stopAnimation() {
		if (animationThread != null && animationThread.isAlive()) {
			// Interrupting during a frame wait makes that frame loop remove its current frame and
			// return. Interrupting during the one-second hold in run only cuts the hold short, and
			// the melt frames still play.
			animationThread.interrupt();
		}
	}

	public boolean isAnimating() {
		return animating;
	}

	private Runnable animation = new Runnable() {

		// Built on the first run from the drawables and reused on every later run.
		private Image[] images;

		@Override
		public void run() {
			animating = true;
			if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
				freezeSound.play();
			}
			if (images == null) {
				images = new Image[frames.length];
				for (int i = 0; i < images.length; i++) {
					images[i] = new Image(frames[i]);
				}
			}
			// The sequence is: freeze frames in, a one-second hold, then melt frames out. The melt
			// sound plays next, then music if it is enabled.
			appearFrames();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			disappearFrames();
			if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
				meltSound.play();
			}
			animating = false;
			// music must have been set with setMusic before musicEnabled is turned on.
			if (musicEnabled
					&& ContinuousModeSettings.getInstance().isSoundEnabled()) {
				music.play();
			}
		}

		// Shows frames 0 to 10 for 40 ms each, about 440 ms in all. Each frame is removed once the
		// next is due, except frame 10, which stays through the hold. Needs at least 11 frames.
		private void appearFrames() {
			for (int i = 0; i < 11; i++) {
				final int index = i;
				// Actor changes are posted through Gdx.app.postRunnable so they run on the render
				// thread, not this worker thread.
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						stage.addActor(images[index]);
						images[index].setSize(TIMER_WIDTH, TIMER_HEIGHT);
						images[index].setPosition(
								(ScreenLayout.shortSide - TIMER_WIDTH) / 2,
								ScreenLayout.longSide - TIMER_HEIGHT);
					}
				});
				try {
					Thread.sleep(40);
				} catch (InterruptedException e) {
					images[i].remove();
					e.printStackTrace();
					return;
				}
				if (i != 10) {
					final int current = i;
					Gdx.app.postRunnable(new Runnable() {

						@Override
						public void run() {
							images[current].remove();
						}
					});
				}
			}
		}

		// Shows frames 11 to the last one with a wait that starts at 1000 ms and drops by 50 ms
		// per frame (1000, 950, 900, ...), so the melt speeds up.
		private void disappearFrames() {
			long delay = 1000;
			for (int i = 11; i < images.length; i++) {
				final int index = i;
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						// The first melt frame replaces frame 10, which was left on screen by
						// appearFrames.
						if (index == 11) {
							images[10].remove();
						}
						stage.addActor(images[index]);
						images[index].setSize(TIMER_WIDTH, TIMER_HEIGHT);
						images[index].setPosition(
								(ScreenLayout.shortSide - TIMER_WIDTH) / 2,
								ScreenLayout.longSide - TIMER_HEIGHT);
					}
				});
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					images[i].remove();
					e.printStackTrace();
					return;
				}
				delay -= 50;
				final int current = i;
				Gdx.app.postRunnable(new Runnable() {

					@Override
					public void run() {
						images[current].remove();
					}
				});
			}
		}

	};

	public void setMusicEnabled(boolean musicEnabled) {
		this.musicEnabled = musicEnabled;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

}
