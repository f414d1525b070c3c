/*
 * Runs one timed word challenge on a 5x5 letter board, from the description panel through play to
 * the result on the map screen. The constructor builds the panel, the board, the hint buttons and
 * the challenge layout. The panel's play listener starts a per-second countdown, which finishes
 * the challenge when it reaches zero. Word events update the challenge model, and CHALLENGE_ENDED
 * or a timeout runs endChallenge, whose throw-away animation then calls finishChallenge. The swap
 * hint routes input to BoardInputProcessor until its animation fires HINT_ENDED. The freeze hint
 * halts the countdown while the timer panel animates.
 */
package com.dralavia.wordadventure.challenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.dralavia.wordadventure.AchievementReporter.AchievementEvent;
import com.dralavia.wordadventure.AchievementsManager;
import com.dralavia.wordadventure.BaseGameView;
import com.dralavia.wordadventure.CoinsManager;
import com.dralavia.wordadventure.ContinuousModeSettings;
import com.dralavia.wordadventure.MarketDialog;
import com.dralavia.wordadventure.ReminderDialog;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.StarsManager;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.animation.Animations;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.grid.LetterTile;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.challenge.view.BaseLayout;
import com.dralavia.wordadventure.level.Callback;
import com.dralavia.wordadventure.level.MapScreen;
import com.dralavia.wordadventure.ui.GameTimerPanel;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.ui.HintPanel;
import com.dralavia.wordadventure.ui.WobbleImage;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

/**
 * This class represents the gameplay screen for Challenge Mode.
 */
public class ChallengeMode extends BaseGameView implements Callback {

	/** Payed hint buttons. */
	private HintPanel hintButtons;

	/** Table, containing information about current challenge. */
	private DescriptionPanel descriptionTable;

	/** Panel with clock, shown during gameplay. */
	private GameTimerPanel timerPanel;

	/** Music played when time is running out. */
	protected Music timerMusic;

	/** Sound of swaps. */
	private Sound swapSound;

	/** True if music was started */
	protected boolean musicStarted = false;

	/** Timer for the countdown. */
	private Timer countdownTimer;

	/** Identifier of the challenge. */
	private int challengeId;

	/** Model containing description of current challenge. */
	private ChallengeHolder challengeModel;

	/** Seconds remaining for challenge. */
	private int remainingTime;

	/** Layout of the current challenge. */
	private BaseLayout layout;

	/** Stage for the description table. */
	private Stage descriptionStage;

	/** Quick link to {@link BaseGameView#tiles} as WobbleImage[][] */
	private WobbleImage[][] tileGrid;


	/**
	 * Public constructor
	 */
	public ChallengeMode(BoardFiller filler, ChallengeHolder challengeHolder,
			int challengeId) {
		// The 5x5 WobbleImage array handed to the base view is the same array loadGrid casts to
		// tileGrid, so the cast there cannot fail.
		super(filler, new WobbleImage[5][5]);
		long constructorStart = System.currentTimeMillis();
		// This registration is undone only in finishChallenge.
		MarketDialog.getInstance().addListener(this);
		ScreenManager.getInstance().getGame().getGameStateListener().onChallengeStarted();

		this.challengeId = challengeId;
		this.challengeModel = challengeHolder;
		// Order matters. onSetupComplete creates timerPanel and hintButtons, which setupLayout
		// hides and the listeners below are attached to.
		onSetupComplete();
		setupLayout();
		// The countdown starts from the full challenge length, and the challenge's minimum length
		// goes to both maxWordLength and the filler.
		remainingTime = challengeHolder.getChallenge().getSeconds();
		maxWordLength = challengeModel.getChallenge().getMinLength();

		filler.setMinLength(maxWordLength);

		// Heap sizes are converted from bytes to megabytes and are only logged.
		int javaHeap = (int) Gdx.app.getJavaHeap() / 1024 / 1024;
		int nativeHeap = (int) Gdx.app.getNativeHeap() / 1024 / 1024;

		Gdx.app.debug("ALALALA", "nativeHeap = " + nativeHeap);
		Gdx.app.debug("ALALALA", "javaHeap = " + javaHeap);

		loadSounds();

		long hintsStart = System.currentTimeMillis();
		// Swap hint listener
		hintButtons.setSwapListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (CoinsManager.getInstance().getSwapHints() <= 0) {
					MarketDialog.getInstance().show(ChallengeMode.this.stage);
					ScreenManager.getInstance().getGame().getWordChecker()
							.showMessage("You don't have hints of this type");
					if(screenManager.getGame().getReporter() != null){
						screenManager.getGame().getReporter().reportEvent(AchievementEvent.ENTER_MARKET, "Gameplay", 1);
						screenManager.getGame().getReporter().reportCompletedEvent(AchievementEvent.ENTER_MARKET, "Gameplay", "", 1);
					}
				} else {
					CoinsManager.getInstance().addSwapHints(-1);
					// BoardInputProcessor replaces the normal word-tracing input, so taps pick two
					// tiles to exchange; the HINT_ENDED event installs the normal processors
					// again.
					Gdx.input.setInputProcessor(null);
					InputProcessor processor = new BoardInputProcessor();
					Gdx.input.setInputProcessor(processor);
					layout.fadeOutActors();
					hintButtons.fadeOut();

					// Every tile wobbles while a swap is being chosen; HINT_ENDED stops the
					// wobble.
					for (WobbleImage[] wobbleImages : tileGrid) {
						for (WobbleImage image : wobbleImages)
							image.start();
					}

					if (screenManager.getGame().getReporter() != null) {
						screenManager
								.getGame()
								.getReporter()
								.reportDetailedEvent(AchievementEvent.USE_HINT,
										"" + challengeId, "swap", 1);
						screenManager
								.getGame()
								.getReporter()
								.reportCompletedEvent(AchievementEvent.USE_HINT,
										"" + challengeId, "swap", 1);
					}
					AchievementsManager.getInstance().unlockEleventhAchievement();
				}
			}

		});

		// Freeze hint listener
		hintButtons.setFreezeListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Taps during a running freeze are ignored, so a second freeze cannot be bought on
				// top of the first.
				if (!timerPanel.isAnimating()) {
					if (CoinsManager.getInstance().getFreezeHints() <= 0) {
						ScreenManager.getInstance().getGame().getWordChecker()
								.showMessage("You don't have hints of this type");
						MarketDialog.getInstance().show(ChallengeMode.this.stage);
						if(screenManager.getGame().getReporter() != null){
							screenManager.getGame().getReporter().reportEvent(AchievementEvent.ENTER_MARKET, "Gameplay", 1);
							screenManager.getGame().getReporter().reportCompletedEvent(AchievementEvent.ENTER_MARKET, "Gameplay", "", 1);
						}
					} else {
						CoinsManager.getInstance().addFreezeHints(-1);
						// Music already playing is paused and handed to timerPanel for the
						// length of the freeze.
						if (timerMusic != null && timerMusic.isPlaying()) {
							timerMusic.pause();
							timerPanel.setMusicEnabled(true);
							timerPanel.setMusic(timerMusic);
						}
						// The countdown does not decrement while timerPanel.isAnimating() is true,
						// so this animation is what stops the clock.
						timerPanel.startAnimation();
						if (screenManager.getGame().getReporter() != null) {
							screenManager
									.getGame()
									.getReporter()
									.reportDetailedEvent(AchievementEvent.USE_HINT,
											"" + challengeId, "freeze", 1);
							screenManager
									.getGame()
									.getReporter()
									.reportCompletedEvent(AchievementEvent.USE_HINT,
											"" + challengeId, "freeze", 1);
						}
						AchievementsManager.getInstance().unlockEleventhAchievement();
					}
				}
			}
		});

		// Skip hint listener
		hintButtons.setSkipListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// A star count above zero means the challenge was already passed, and skipping it
				// is refused without spending a hint.
				int stars = StarsManager.getInstance().getStars(challengeId);
				if (CoinsManager.getInstance().getSkipHints() <= 0) {
					ScreenManager.getInstance().getGame().getWordChecker()
							.showMessage("You don't have hints of this type");
					MarketDialog.getInstance().show(ChallengeMode.this.stage);
					if(screenManager.getGame().getReporter() != null){
						screenManager.getGame().getReporter().reportEvent(AchievementEvent.ENTER_MARKET, "Gameplay", 1);
						screenManager.getGame().getReporter().reportCompletedEvent(AchievementEvent.ENTER_MARKET, "Gameplay", "", 1);
					}
				} else if (stars > 0) {
					screenManager.getGame().getWordChecker()
							.showMessage("Challenge is already passed");
				} else {
					final SkipChallengeDialog dialog = SkipChallengeDialog
							.create();
					// The dialog is 90% of the short side wide and 60% of that high; for a short
					// side of 720 that is 648 by 388.8.
					float dialogWidth = ScreenLayout.shortSide * 0.9f;
					dialog.show(stage);
					dialog.setSize(dialogWidth, dialogWidth * 0.6f);
					dialog.setPosition(ScreenLayout.shortSide / 2 - dialogWidth / 2,
							ScreenLayout.longSide / 2 - dialogWidth * 0.7f / 2);
					dialog.setListener(new ClickListener() {
						@Override
						public void clicked(InputEvent event, float x, float y) {
							super.clicked(event, x, y);
							// Confirming spends one skip hint, records one star for this challenge
							// and returns to the map with refreshed nodes.
							CoinsManager.getInstance().addSkipHints(-1);
							StarsManager.getInstance().setStars(challengeId, 1);
							MapScreen.getInstance().updateNodes();
							screenManager
									.setScreen(MapScreen.getInstance());
							dialog.hide();
							if (screenManager.getGame().getReporter() != null) {
								screenManager
										.getGame()
										.getReporter()
										.reportDetailedEvent(
												AchievementEvent.USE_HINT,
												"" + challengeId, "skip", 1);
								screenManager
										.getGame()
										.getReporter()
										.reportCompletedEvent(
												AchievementEvent.USE_HINT,
												"" + challengeId, "skip", 1);
							}
							AchievementsManager.getInstance()
									.unlockEleventhAchievement();
						}
					});
				}
			}
		});
		long hintsEnd = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Load time panel = " + (hintsEnd - hintsStart));

		long constructorEnd = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time for ChallengeMode constructor = "
				+ (constructorEnd - constructorStart));
	}

	/**
	 * This method sets up {@link BaseLayout} object in viewport.
	 */
	private void setupLayout() {
		// Setup size and position

		float top = GameTimerPanel.TIMER_Y - ScreenLayout.topBarHeight;
		float width = ScreenLayout.shortSide;
		float height = ScreenLayout.topBarHeight;

		// The view class comes from the challenge type and is placed in the band above the board,
		// below the timer panel's top edge.
		layout = challengeModel.getChallenge().getType().createView();
		layout.setArea(0, top);
		layout.setAreaSize(width, ScreenLayout.topBarHeight + ScreenLayout.panelMargin
				- GameTimerPanel.BOTTOM_MARGIN);
		layout.layout(stage, challengeModel.getChallenge());
		// Layout actors, timer and hint buttons stay hidden until the play listener fades them in.
		layout.hideActors();

		timerPanel.hide();
		hintButtons.hide();

		layout.setListener(this);
	}

	@Override
	protected void loadSounds() {
		super.loadSounds();
		// If loading fails, timerMusic or swapSound stays null, and every use of either checks for
		// null first.
		try {
			timerMusic = sounds.getMusic("audio/timer_finishing.mp3");
			swapSound = sounds.getSound("audio/swap.mp3");
		} catch (RuntimeException exception) {
			// Missing audio is ignored
		}
	}

	protected void updateTimerMusic() {
		// Runs on every frame but starts the music once, the first time fewer than 5 seconds
		// remain; musicStarted is set even with sound off, so the music does not start later.
		if (!musicStarted && remainingTime < 5) {
			Gdx.app.log("SCALE", "E N T E R ");
			musicStarted = true;
			if (ContinuousModeSettings.getInstance().isSoundEnabled()
					&& timerMusic != null)
				timerMusic.play();
		}
	}

	private void showNotice() {
		// The failure count is reset so the reminder does not reappear on the next challenge
		// start. The dialog goes on descriptionStage because that stage is drawn above the board.
		ContinuousModeSettings.getInstance().resetFailedChallengesCount();
		ReminderDialog reminderDialog = ReminderDialog
				.createReminderDialog();
		float dialogWidth = ScreenLayout.shortSide * 0.9f;
		reminderDialog.show(descriptionStage);
		reminderDialog.setSize(dialogWidth, dialogWidth * 0.6f);
		reminderDialog.setPosition(ScreenLayout.shortSide / 2 - dialogWidth / 2,
				ScreenLayout.longSide / 2 - dialogWidth * 0.7f / 2);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		// descriptionStage is drawn after the base view, so the description panel lies over the board.
		descriptionStage.draw();
		// Actions advance after drawing, so each frame shows the state from the previous act call.
		descriptionStage.act();

		updateTimerMusic();
	}
	
	@Override
	protected void loadGrid() {
		// tileGrid aliases the base class's tiles array, so tiles placed into either one are seen
		// in both.
		tileGrid = (WobbleImage[][]) tiles;
	}

	@Override
	protected void onSetupComplete() {
		// The base setup runs first; the panel below reads the positions of the tiles that setup
		// creates.
		super.onSetupComplete();

		descriptionStage = new Stage();

		// The panel is anchored at the bottom-left tile and covers five tiles and four gaps in
		// each direction, plus half the top bar in height.
		float left = tileGrid[4][0].getX();
		float bottom = tileGrid[4][0].getY();
		float width = tileSize * 5 + gap * 4.0f;
		float height = tileSize * 5 + gap * 4.0f + ScreenLayout.topBarHeight
				/ 2;
		descriptionTable = new DescriptionPanel(challengeModel.getChallenge());
		descriptionTable.setSize(width, height);
		descriptionTable.setPosition(left, bottom);
		descriptionTable.arrangeLayout();
		descriptionStage.addActor(descriptionTable);

		// Tiles start shrunk to 0.8 and fully transparent, hidden behind the description panel
		// until play is pressed.
		for (WobbleImage[] row : tileGrid) {
			for (WobbleImage tile : row) {
				tile.setScale(0.8f);
				tile.getColor().a = 0;
			}
		}
		timerPanel = new GameTimerPanel(stage, challengeModel.getChallenge()
				.getMinLength() + 1);

		Gdx.input.setCatchBackKey(true);

		// The hint panel gets the vertical space left below the board, the top bar and the panel
		// margin.
		height = ScreenLayout.longSide - (boardHeight + ScreenLayout.panelMargin + ScreenLayout.topBarHeight);

		hintButtons = (HintPanel) HintPanel
				.create(0, 0, height);
		stage.addActor(hintButtons);

		Gdx.input.setCatchBackKey(true);
		// Pressing play hands input to the game, starts the countdown, slides the panel away and
		// reveals the board.
		ClickListener playListener = new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				System.out.println("DescriptionTable.clicked");
				Gdx.app.debug("DOWN_DOWN", "DOWN in keyDown");
				// The stage gets events before this view, so hint buttons and layout actors are
				// hit before board word-tracing.
				InputMultiplexer inputProcessor = new InputMultiplexer(stage,
						ChallengeMode.this);
				Gdx.input.setInputProcessor(inputProcessor);
				Gdx.input.setCatchBackKey(true);

				// Count down the remaining time every second
				countdownTimer = new Timer();
				countdownTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Gdx.app.postRunnable(new Runnable() {
							@Override
							public void run() {
								timerPanel.setTime(remainingTime,
										ChallengeMode.this);
								// Each tick shows the current value and then decrements it. From
								// 3, the ticks show 3, 2, 1 and then 0, and the tick that shows 0
								// cancels the timer and ends the challenge as lost.
								if (remainingTime == 0) {
									countdownTimer.cancel();
									endChallenge(false);
								} else if (!timerPanel.isAnimating()) {
									remainingTime--;
								}
							}
						});
					}
				}, challengeModel.getChallenge().getSeconds(), 1000);

				// Disable signals and close description table

				descriptionTable.addPlayListener(null);
				// Removing the play listener stops repeated taps from starting another countdown.
				// The panel then slides off to the right in half a second before the game UI
				// appears.
				descriptionTable.addAction(Actions.sequence(
						Actions.parallel(Actions.moveTo(
								ScreenLayout.shortSide,
								descriptionTable.getY(), 0.5f,
								Interpolation.swingIn)),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								timerPanel.show();
								hintButtons.fadeIn();
								layout.fadeInActors();
								descriptionTable.remove();
								screenManager.getGame().getPlatform()
										.setLocked(true);
							}
						})));

				// Tiles fade in and grow column by column, 0.1 s apart; column 0 starts after 0.25
				// s and column 4 after 0.65 s.
				for (int i = 0; i < tileGrid[0].length; i++) {
					for (int j = 0; j < tileGrid.length; j++) {
						tileGrid[j][i].addAction(Actions.sequence(
								Actions.delay(0.25f + i * 0.1f),
								Actions.parallel(Actions.alpha(1, 0.3f),
										Actions.scaleTo(1, 1, 0.3f))));
					}
				}
			}
		};
		// The reminder appears only when the failed-challenge count is exactly 5 and the player
		// has not turned it off.
		if (!ContinuousModeSettings.getInstance().isDontShowAgain()
				&& ContinuousModeSettings.getInstance()
						.getFailedChallengesCount() == 5) {
			showNotice();
		}
		descriptionTable.addPlayListener(playListener);
	}

	@Override
	public void refreshTiles(boolean useAnimation) {
		// Letters come from the model indexed [row][column]. Missing tiles are created and popped
		// in, and existing tiles take the new letter and texture and drop any previous look.
		grid = model.getLetters();
		for (int j = 0; j < grid.length; j++) {
			for (int i = 0; i < grid[j].length; i++) {
				char letter = grid[j][i];

				if (tileGrid[j][i] == null) {
					tileGrid[j][i] = createWobbleImage(letter, j, i);

					stage.addActor(tileGrid[j][i]);

					// The random delay between 0.1 and 0.5 s staggers pop-ins so new tiles don't
					// appear all at once.
					float offset = MathUtils.random(0.1f, 0.5f);
					tileGrid[j][i].setOffset(offset);
					tileGrid[j][i].popIn(offset);
				} else {
					tileGrid[j][i].setLetter(letter);
					tileGrid[j][i].setBaseDrawable(textures.getLetterDrawable(letter));
					tileGrid[j][i].resetAppearance();
				}

				if (useAnimation) {
					tileGrid[j][i].popIn(MathUtils.random(0.1f, 0.5f));
				}
			}
		}
	}

	@Override
	protected GraphicCell createTile(char letter, int row, int column) {
		return createWobbleImage(letter, row, column);
	}

	protected WobbleImage createWobbleImage(char letter, int row, int column) {
		// Also updates boardLeft and boardTop, which BoardInputProcessor's hit test relies on. The
		// board is centred horizontally and starts under the top bar.
		boardLeft = (ScreenLayout.shortSide - tileSize
				* 5 - gap * 4.0f) / 2;
		boardTop = ScreenLayout.panelMargin + ScreenLayout.topBarHeight;

		// y is flipped because actor coordinates grow upward. With tileSize 100, gap 10, boardTop
		// 200 and longSide 1280, row 0 gives y 980 and row 1 gives 870, one tile plus one gap
		// lower.
		int x = (int) (tileSize * column + boardLeft + (column)
				* gap), y = (int) (ScreenLayout.longSide
				- (tileSize * row + tileSize + boardTop) - (row) * gap);
		WobbleImage cell = new WobbleImage(
				textures.getLetterDrawable(letter), row, column, x, y, tileSize,
				letter);
		// The grid position is the tile's home slot, where the swap animation returns it.
		cell.setGridX(x);
		cell.setGridY(y);
		return cell;
	}
	
	@Override
	protected Position updateSelection(float x, float y) {
		return super.updateSelection(x, y);
	}

	@Override
	public void show() {
		// Back or Escape before play leaves for the map without reporting a cancelled challenge.
		super.show();
		// descriptionStage gets input first, so the description panel receives taps before the back-key
		// handler sees them.
		InputMultiplexer processor = new InputMultiplexer(descriptionStage,
				new InputAdapter() {
					@Override
					public boolean keyDown(int keycode) {
						// Escape is handled the same as BACK.
						if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
							ScreenManager.getInstance().setScreen(
									MapScreen.getInstance());
						}

						return super.keyDown(keycode);
					}
				});
		Gdx.input.setInputProcessor(processor);
	}

	@Override
	public boolean keyDown(int keycode) {
		// After play starts, Back or Escape stops any freeze animation, leaves for the map,
		// unlocks the platform and reports the challenge as cancelled.
		super.keyDown(keycode);
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			timerPanel.stopAnimation();
			ScreenManager.getInstance().setScreen(MapScreen.getInstance());
			screenManager.getGame().getPlatform().setLocked(false);
			if (screenManager.getGame().getReporter() != null) {
				screenManager
						.getGame()
						.getReporter()
						.reportDetailedEvent(AchievementEvent.PLAY_CHALLENGE,
								"" + challengeId, "canceled", 1);
				screenManager
						.getGame()
						.getReporter()
						.reportCompletedEvent(AchievementEvent.PLAY_CHALLENGE,
								"" + challengeId, "canceled", 1);
			}
		}
		return super.keyDown(keycode);
	}

	@Override
	protected void onBonusWord() {
		try {
			// The selected tiles and the word go to the challenge model; the layout is redrawn
			// when the word counts or the challenge is already answered. Any exception here is
			// only logged, so the board still advances below.
			layout.setTiles(selectedTileList);
			challengeModel.getChallenge().setCells(selectedTileList);
			if (challengeModel.getChallenge().checkWord(
					wordResult.getText())) {
				playSound(false);
				layout.startUpdate(challengeModel.getChallenge());
			} else if (challengeModel.getChallenge().isAnswered()) {
				layout.startUpdate(challengeModel.getChallenge());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Gdx.app.debug("shapesChallenge", "exception");
		}

		unusedCounter++;

		showConnectors = false;
		onSelectionEnded();
		refreshTiles(false);
		// Tiles above the used cells fall by the number of selected cells in their column.
		shiftTilesDown(countSelectedPerColumn());
		// On completion, only the countdown and timer music stop here; the result itself is
		// handled on CHALLENGE_ENDED.
		if (challengeModel.getChallenge().checkCompleted()) {
			countdownTimer.cancel();
			if (musicStarted && timerMusic != null)
				timerMusic.stop();
		}
	}

	@Override
	protected void onWrongWord() {
		refreshTiles(false);
		selectedCells = null;
		selectedTiles = null;
		playWrongSound();
	}

	@Override
	protected void onCorrectWord() {
		refreshTiles(false);
		selectedCells = null;
		selectedTiles = null;
		playWrongSound();
		// Unlike onWrongWord, a correct word also pulses the timer panel.
		timerPanel.pulse();
	}

	@Override
	public void onEvent(AnimationEvent event) {
		super.onEvent(event);
		switch (event) {
		// Fired by the swap animation in BoardInputProcessor once both tiles are back home.
		case HINT_ENDED:
			// This view now comes before the stage, the reverse of the order set by the play
			// listener.
			Gdx.input.setInputProcessor(new InputMultiplexer(ChallengeMode.this,
					ChallengeMode.this.stage));
			timerPanel.show();
			hintButtons.fadeIn();
			layout.fadeInActors();
			for (WobbleImage[] row : tileGrid)
				for (WobbleImage tile : row)
					tile.stopWobble();
			break;
		case CHALLENGE_ENDED:
			// Stars are saved only for a completed challenge, scaled by ten and rounded; a score
			// of 0.6 is stored as 6.
			if (challengeModel.getChallenge().checkCompleted()) {
				float stars = calculateScore();
				StarsManager.getInstance().setStars(challengeId, Math.round(stars * 10));
				MapScreen.getInstance().updateNodes();
			}
			unusedCounter++;
			endChallenge(challengeModel.getChallenge().checkCompleted());
			break;
		default:
			break;
		}
	}

	private float calculateScore() {
		float stars = 0;
		// percentage is the share of time used, with integer division; 60 seconds with 15
		// remaining gives 100 - 25 = 75. getSeconds() must not be zero, or the division throws
		// ArithmeticException.
		int percentage = 100 - remainingTime * 100
				/ challengeModel.getChallenge().getSeconds();
		Map<Integer, Float> thresholds = challengeModel.getChallenge()
				.getScoreTable();
		// Thresholds are visited in ascending order, and the first one at or above the percentage
		// sets the score. With thresholds 50, 80 and 100, a percentage of 75 matches 80, and a
		// percentage above every threshold scores 0.
		for (Integer thresh : new TreeSet<Integer>(thresholds.keySet())) {
			if (percentage <= thresh) {
				stars = thresholds.get(thresh);
				break;
			}
		}
		return stars;
	}

	protected void endChallenge(final boolean won) {

		// All input and running actions are stopped first so nothing changes the board during the
		// exit animation.
		timerPanel.stopAnimation();
		inputEnabled = false;
		showConnectors = false;
		for (Actor a : stage.getActors())
			a.clearActions();
		Gdx.input.setInputProcessor(null);
		Array<Actor> actors = stage.getActors();

		// Only the first stage actor carries the listener, so finishChallenge runs from that
		// actor's animation alone. The stage must hold at least one actor, since first() throws on
		// an empty Array.
		actors.first()
				.addAction(
						Animations.throwAway(new AnimationListener() {

							@Override
							public void onEvent(AnimationEvent event) {
								finishChallenge(won);
							}
						}));

		// Actors named GameOver stay in place while all others are thrown away.
		for (int i = 1; i < actors.size; i++) {
			Actor actor = actors.get(i);
			if (!"GameOver".equals(actor.getName()))
				actor.addAction(Animations.throwAway(null));
		}

	}

	private void finishChallenge(boolean won) {
		MarketDialog.getInstance().removeListener(this);
		float stars = calculateScore();
		// A lost challenge reports zero progress to the map, whatever the score calculation gives.
		float progress = won ? stars : 0;
		if (timerMusic != null)
			timerMusic.stop();

		MapScreen.getInstance().updateNodes();
		ScreenManager.getInstance().setScreen(MapScreen.getInstance());
		MapScreen.getInstance().onChallengeFinished(challengeId, progress, won);
	}

	@Override
	protected void onSelectionEnded() {
		showConnectors = false;
		totalScore += wordResult.getScore();
		// Both the word's score and the length bonus are added. Example: score 3 and a length
		// bonus of 5 raise totalScore by 8.
		totalScore = scoreForLength(wordResult.getText().length()) + totalScore;
	}

	@Override
	public void dispose() {
		super.dispose();
		Gdx.app.debug("LifeCycleDebug", "ChallengeMode.dispose()");
		// countdownTimer exists only after play was pressed, hence the null check below.
		timerPanel.dispose();
		descriptionStage.dispose();
		if (timerMusic != null)
			timerMusic.stop();
		if (swapSound != null)
			swapSound.stop();
		layout.dispose();
		descriptionTable.dispose();
		if (countdownTimer != null)
			countdownTimer.cancel();
	}

	@Override
	public void onAction() {
		// Refreshes the hint buttons so they show the current hint counts.
		hintButtons.refresh();
	}

	/**
	 * Handles the swap hint: the first two board taps pick tiles, and the touch that follows the
	 * second tap swaps them.
	 */
	private class BoardInputProcessor extends InputAdapter {
		private int selectedCount = 0;
		/**
		 * The two positions are allocated up front and overwritten in place, indexed by
		 * selectedCount.
		 */
		private ArrayList<Position> swapCells = new ArrayList<Position>();
		{
			swapCells.add(new Position(-1, -1));
			swapCells.add(new Position(-1, -1));
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer,
				int button) {
			boolean handled = false;

			// Handle only 2 touches
			if (selectedCount >= 2) {
				// Once two tiles are chosen, further taps are passed on without changing the
				// selection.
				handled = super.touchDown(screenX, screenY, pointer, button);
			} else {
				// Screen y grows downward, matching boardTop, which is measured from the top of
				// the screen.
				if (screenX < boardLeft || screenX > boardLeft + boardWidth
						|| screenY < boardTop || screenY > boardTop + boardHeight) {
					// Touched position isn't inside the board
				} else {
					// Handle touch
					int column = (int) ((screenX - boardLeft) / (tileSize + gap));
					// One tile plus one gap is one cell step. With boardLeft 40, tileSize 100 and
					// gap 10, x 265 gives (265 - 40) / 110 = 2, column 2.
					int row = (int) ((screenY - boardTop) / (tileSize + gap));

					if (column >= 0 && column < 5 && row >= 0 && row < 5) {
						GraphicCell cell = tileGrid[row][column];

						// Tapping a chosen tile again unselects it and clears its red tint;
						// otherwise the tile is tinted red and stored in the next free slot.
						if (cell.isLocked()) {
							cell.setLocked(false);
							cell.setColor(1.0f, 1.0f, 1.0f, 1.0f);
							selectedCount--;
						} else {
							cell.setLocked(true);
							cell.setColor(0.85f, 0, 0, 1.0f);
							swapCells.get(selectedCount).setRow(row);
							swapCells.get(selectedCount).setColumn(column);

							selectedCount++;
						}
					}

					handled = super.touchDown(screenX, screenY, pointer,
							button);
				}
			}

			return handled;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			// Touches with fewer than two tiles chosen only fall through to the adapter.
			if (selectedCount >= 2) {
				// Input stays off during the swap animation; HINT_ENDED installs it again.
				Gdx.input.setInputProcessor(null);
				GraphicCell cell1 = tileGrid[swapCells.get(0)
						.getRow()][swapCells.get(0).getColumn()];
				GraphicCell cell2 = tileGrid[swapCells.get(1)
						.getRow()][swapCells.get(1).getColumn()];

				if (ContinuousModeSettings.getInstance().isSoundEnabled()
						&& swapSound != null)
					swapSound.play();
				selectedCount = 0;

				char let1 = cell1.getLetter();
				char let2 = cell2.getLetter();

				float startX1 = cell1.getX(), startY1 = cell1.getY();
				float startX2 = cell2.getX(), startY2 = cell2.getY();
				float endX1 = cell1.getGridX(), endY1 = cell1.getGridY();
				float endX2 = cell2.getGridX(), endY2 = cell2.getGridY();
				cell1.setLocked(false);
				cell2.setLocked(false);
				// Each tile keeps its grid slot but takes the other tile's letter and starts at
				// the other tile's position. Sliding home then looks like the letters traded
				// places.
				cell1.setPosition(startX2, startY2);
				cell2.setPosition(startX1, startY1);
				cell1.setLetter(let2);
				cell2.setLetter(let1);
				cell1.setDrawable(textures.getLetterDrawable(let2));
				cell2.setDrawable(textures.getLetterDrawable(let1));
				cell1.setBaseDrawable(textures.getLetterDrawable(let2));
				cell2.setBaseDrawable(textures.getLetterDrawable(let1));

				// Update underlying model
				LetterTile temp = model.getTileGrid()[cell1
						.getColumn()][cell1.getRow()];
				// The model's tile grid is indexed [column][row], the reverse of tileGrid.
				model.getTileGrid()[cell1.getColumn()][cell1.getRow()] = model
						.getTileGrid()[cell2.getColumn()][cell2.getRow()];
				model.getTileGrid()[cell2.getColumn()][cell2.getRow()] = temp;

				// Both tiles move and fade back to white over 0.5 s while scaling down and back up
				// over 1 s. Only cell1's sequence ends with HINT_ENDED, so the event fires once
				// per swap.
				cell1.addAction(Actions.sequence(Actions.parallel(
						Actions.moveTo(endX1, endY1, 0.5f),
						Actions.color(Color.WHITE, 0.5f),
						Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f),
								Actions.scaleTo(1, 1, 0.5f))), Actions
						.run(new Runnable() {
							@Override
							public void run() {
								onEvent(AnimationEvent.HINT_ENDED);
							}
						})));
				cell2.addAction(Actions.parallel(
						Actions.moveTo(endX2, endY2, 0.5f),
						Actions.color(Color.WHITE, 0.5f),
						Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.5f),
								Actions.scaleTo(1, 1, 0.5f))));
			}
			return super.touchUp(screenX, screenY, pointer, button);
		}

		@Override
		public boolean keyDown(int keycode) {
			// Back or Escape during swap selection leaves for the map and reports the challenge as
			// cancelled.
			if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
				screenManager.setScreen(MapScreen.getInstance());
				if (screenManager.getGame().getReporter() != null) {
					screenManager
							.getGame()
							.getReporter()
							.reportDetailedEvent(AchievementEvent.PLAY_CHALLENGE,
									"" + challengeId, "canceled", 1);
					screenManager
							.getGame()
							.getReporter()
							.reportCompletedEvent(AchievementEvent.PLAY_CHALLENGE,
									"" + challengeId, "canceled", 1);
				}
			}
			return super.keyDown(keycode);
		}

	}
}
