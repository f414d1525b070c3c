/*
 * Main menu screen that also acts as the loading screen when the image atlases are not yet
 * available. The constructor tests PictureManager. If it is not ready, the constructor queues two
 * atlases and the audio files on an AssetManager, makes the menu actors transparent, parks the
 * title in the middle of the screen and adds a loading bar with a bouncing indicator. render polls
 * the AssetManager every frame. When loading is done, render initializes PictureManager and
 * AssetRegistry and sets assetsLoaded, and the indicator's run actions see that flag and call
 * finishLoading. finishLoading either hands over to the promo screen or fades the menu in, slides
 * the title up and installs input. When the assets were ready from the start, show installs input
 * instead.
 */
package com.dralavia.wordadventure.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.dralavia.wordadventure.AchievementReporter;
import com.dralavia.wordadventure.BaseScreen;
import com.dralavia.wordadventure.HelpScreen;
import com.dralavia.wordadventure.MarketDialog;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ContinuousModeSettings;
import com.dralavia.wordadventure.RateDialog;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.ScreenType;
import com.dralavia.wordadventure.AssetRegistry;
import com.dralavia.wordadventure.SignInDialog;
import com.dralavia.wordadventure.board.WordGrid;
import com.dralavia.wordadventure.moregames.PromoScreen;
import com.dralavia.wordadventure.level.MapScreen;

import java.util.ArrayList;

public class MainMenuScreen extends BaseScreen {

	/**
	 * These static values are computed once, at class initialization, so ScaleHelper and
	 * ScreenLayout must already hold screen metrics when the class is first loaded. With a scale
	 * of 1 and longSide 800, nameY = 800 - 220 - 50 = 530, which is the bottom edge of the title.
	 */
	private static final float nameWidth = ScaleHelper.scaleDiagonal(400);
	private static final float nameHeight = ScaleHelper.scaleDiagonal(220);
	private static final float nameTopMargin = ScaleHelper.scaleDiagonal(50);
	private static final float nameY = ScreenLayout.longSide - nameHeight - nameTopMargin;
	

	/**
	 * Each button row is stacked below the previous one by its gap plus its own height. Continuing
	 * the example above: playButtonY = 530 - 87 - 65 = 378, shopButtonY = 378 - 20 - 70 = 288,
	 * helpButtonY = 288 - 20 - 70 = 198.
	 */
	private static final float playButtonWidth = ScaleHelper.scaleDiagonal(200);
	private static final float playButtonHeight = ScaleHelper.scaleDiagonal(87);
	private static final float playButtonGap = ScaleHelper.scaleDiagonal(65);
	private static final float playButtonY = nameY - playButtonHeight - playButtonGap;


	private static final float shopButtonWidth = ScaleHelper.scaleDiagonal(160);
	private static final float shopButtonHeight = ScaleHelper.scaleDiagonal(70);
	private static final float shopButtonGap = ScaleHelper.scaleDiagonal(20);
	private static final float shopButtonY = playButtonY - shopButtonGap - shopButtonHeight;


	private static final float helpButtonWidth = ScaleHelper.scaleDiagonal(160);
	private static final float helpButtonHeight = ScaleHelper.scaleDiagonal(70);
	private static final float helpButtonGap = ScaleHelper.scaleDiagonal(20);
	private static final float helpButtonY = shopButtonY - helpButtonGap - helpButtonHeight;
	
	/**
	 * This batch is used only to draw the full-screen background under the stage, and dispose
	 * releases it.
	 */
	private SpriteBatch batch = new SpriteBatch();
	/**
	 * Stays true until render sees the AssetManager finish, so PictureManager.init and
	 * AssetRegistry.init run at most once.
	 */
	private boolean atlasPending = true;
	/**
	 * Set either in the constructor (atlases already present) or by render after loading. The
	 * indicator's run actions read it to decide when to call finishLoading.
	 */
	private boolean assetsLoaded;
	private ScreenManager screenManager = ScreenManager.getInstance();
	private Texture backgroundTexture;
	private Stage stage;
	private SignInDialog signInDialog;
	private RateDialog rateDialog;
	private Image titleImage;
	private Image loadingIndicator;
	/**
	 * Built only on the loading path; these actors fade and shrink away in finishLoading.
	 */
	private ArrayList<Actor> loadingActors;
	/**
	 * Always created, but filled only on the loading path. It holds the actors that start
	 * transparent and are faded in; the title is excluded because it moves instead.
	 */
	private ArrayList<Actor> menuActors;
	private Image loadingBar;
	private Image loadingLabel;
	/**
	 * Used only to log how long the atlas load took.
	 */
	private final long createTime;
	private long loadEndTime;
	private Texture rateTexture;
	private Texture moreGamesTexture;
	private Texture googlePlayTexture;
	private Texture settingsTexture;
	private SpriteDrawable loadingBarDrawable;
	private SpriteDrawable movingDrawable;
	private SpriteDrawable loadingDrawable;
	private AssetManager assetManager;
	private Texture titleTexture;
	private Texture playTexture;
	private Texture shopTexture;
	private Texture helpTexture;
	
	private Texture playPressedTexture;
	private Texture shopPressedTexture;
	private Texture helpPressedTexture;
	/**
	 * titleX and titleY give the title's resting place. titleMidY is where the title waits while
	 * loading runs.
	 */
	private float titleX;
	private float titleY;
	private float titleMidY;


	
	public MainMenuScreen() {
		// If PictureManager already holds its atlases (getInstance does not throw), the menu is
		// shown at once. Otherwise both atlases and all audio are queued for asynchronous loading,
		// and render polls the AssetManager until they finish.
		try {
			// A thrown exception here is the signal that the atlases are not loaded yet, so the
			// catch branch starts the asynchronous load.
			PictureManager.getInstance();
			assetsLoaded = true;
		} catch (Exception exc) {
			assetsLoaded = false;
			// Paths passed to this manager resolve against the internal assets directory.
			assetManager = new AssetManager(new InternalFileHandleResolver());
			assetManager.load("images/images.atlas", TextureAtlas.class);
			assetManager.load("images/light_challenge/light_letters.atlas", TextureAtlas.class);
			loadAudio();
		}

		// The background is loaded synchronously in both cases, so it can be drawn from the first
		// frame.
		backgroundTexture = new Texture(Gdx.files.internal("menu/menu_bg.png"));
		
		stage = new Stage();
		// buildMenu must run first: its call to loadTextures creates the drawables that
		// showLoadingAnimation wraps in images.
		buildMenu();
		showLoadingAnimation();
		createTime = System.currentTimeMillis();

		WordGrid.loadVocabulary();
	}


	/**
	 * These calls only queue the files. They are loaded in steps by the assetManager.update calls
	 * in render and are complete when update returns true. Short effects are loaded as Sound and
	 * longer clips as Music.
	 */
	private void loadAudio() {
		assetManager.load("audio/buy.mp3", Sound.class);
		assetManager.load("audio/challenge_passed.wav", Music.class);
		assetManager.load("audio/coin_sound.wav", Sound.class);
		assetManager.load("audio/freeze.mp3", Sound.class);
		assetManager.load("audio/game_over.mp3", Music.class);
		assetManager.load("audio/long_word_bonus.mp3", Sound.class);
		assetManager.load("audio/melt_cut.mp3", Sound.class);
		assetManager.load("audio/reward.mp3", Sound.class);
		assetManager.load("audio/skip.wav", Sound.class);
		assetManager.load("audio/swap.mp3", Sound.class);
		assetManager.load("audio/time_to_full.mp3", Sound.class);
		assetManager.load("audio/timer.mp3", Sound.class);
		assetManager.load("audio/timer_finishing.mp3", Music.class);
		assetManager.load("audio/word_no_selected.mp3", Sound.class);
		assetManager.load("audio/word_selected.mp3", Sound.class);
	}


	private void buildMenu() {
		
		// Every texture used below except the settings icon is assigned in loadTextures, so this
		// call must come before the buttons are built.
		loadTextures();
		
		TextureRegion googlePlayTextureRegion = new TextureRegion(googlePlayTexture);
		TextureRegionDrawable googlePlayDrawable = new TextureRegionDrawable(googlePlayTextureRegion);
		Button googlePlayButton = new ImageButton(googlePlayDrawable);
		// The sign-in dialog is created lazily on the first tap made with a network connection and
		// is reused for later taps. Without a connection, only a message is shown.
		googlePlayButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (ScreenManager.getInstance().getGame().getWordChecker().isNetworkAvailable()) {
					
					if (signInDialog != null) {
						showSignInDialog();
					} else {
						signInDialog = SignInDialog.create();
						showSignInDialog();
					}
					
				} else {					
					ScreenManager.getInstance().getGame().getWordChecker().showMessage("No internet connection.");
				}
			}
		});
		
		
		settingsTexture = new Texture(Gdx.files.internal("settings.png"));
		settingsTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		TextureRegion settingsTextureRegion = new TextureRegion(settingsTexture);
		TextureRegionDrawable settingsDrawable = new TextureRegionDrawable(settingsTextureRegion);
		Button settingsButton = new ImageButton(settingsDrawable);
		
		// The settings action is delegated entirely to the platform layer.
		settingsButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				screenManager.getGame().getPlatform().showSettings();
			}
			
		});
		
		
		float settingsImageSize = ScaleHelper.scaleDiagonal(70);
		settingsButton.setSize(settingsImageSize, settingsImageSize);
		settingsButton.setX(ScreenLayout.shortSide - settingsImageSize);
		settingsButton.setY(ScreenLayout.longSide - settingsImageSize);

		// The button is always created and sized, but it is added to the stage only when the
		// platform does not hide settings. Its texture is still disposed in dispose either way.
		if (!screenManager.getGame().getPlatform().isSettingsHidden()) {		
			stage.addActor(settingsButton);
		}
		
		
		
		TextureRegion moreGamesTextureRegion = new TextureRegion(moreGamesTexture);
		TextureRegionDrawable moreGamesDrawable = new TextureRegionDrawable(moreGamesTextureRegion);
		Button moreGamesButton = new ImageButton(moreGamesDrawable);
		// With a network connection, this switches screens by type through the ScreenManager
		// instead of constructing a screen here.
		moreGamesButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				if (ScreenManager.getInstance().getGame().getWordChecker().isNetworkAvailable()) {
					ScreenManager.getInstance().setScreenType(ScreenType.MORE_GAMES);
				} else {
					ScreenManager.getInstance().getGame().getWordChecker().showMessage("No internet connection.");
				}
			}
			
		});
		
		
		TextureRegion rateTextureRegion = new TextureRegion(rateTexture);
		TextureRegionDrawable rateDrawable = new TextureRegionDrawable(rateTextureRegion);
		Button rateButton = new ImageButton(rateDrawable);
		rateButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (ScreenManager.getInstance().getGame().getWordChecker().isNetworkAvailable()) {
					// Created once with the argument false, then reused on later taps.
					if (rateDialog == null) {
						rateDialog = RateDialog.createRateDialog(false);
					}
					
					showRateDialog();
				} else {					
					ScreenManager.getInstance().getGame().getWordChecker().showMessage("No internet connection.");
				}
			}
		});

		titleImage = new Image(titleTexture);
	
		Button.ButtonStyle playButtonStyle = new Button.ButtonStyle();
		playButtonStyle.up = new TextureRegionDrawable(new TextureRegion(playTexture));
		playButtonStyle.down = new TextureRegionDrawable(new TextureRegion(playPressedTexture));
		Button play = new Button(playButtonStyle);
		play.align(Align.right);
		play.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				ContinuousModeSettings settings = ContinuousModeSettings.getInstance();

				// On the first play the help screen is shown first, and its finish listener then
				// opens the map. markNotFirstPlay runs as soon as the help screen is set, not when
				// it finishes.
				if (settings.isFirstPlay()) {
					HelpScreen helpScreen = new HelpScreen();
					helpScreen.setFinishListener(new HelpScreen.FinishListener() {
						@Override
						public void onFinish() {
							screenManager.setScreen(MapScreen.getInstance());
						}
					});
					screenManager.setScreen(helpScreen);
					settings.markNotFirstPlay();
				} else {
					screenManager.setScreen(MapScreen.getInstance());
				}
			}
		});

		Button.ButtonStyle shopButtonStyle = new Button.ButtonStyle();
		shopButtonStyle.up = new TextureRegionDrawable(new TextureRegion(shopTexture));
		shopButtonStyle.down = new TextureRegionDrawable(new TextureRegion(shopPressedTexture));
		Button shop = new Button(shopButtonStyle);
		shop.align(Align.right);
		shop.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {



				// The market dialog is shown on this menu's stage. The two achievement events are
				// reported only when a reporter exists, so a null reporter skips reporting without
				// failing.
				MarketDialog.getInstance().show(stage);

                if (screenManager.getGame().getReporter() != null) {

                    screenManager.getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.ENTER_MARKET, "Main Menu", 1);

                    screenManager.getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.ENTER_MARKET, "Main Menu", "", 1);
                }
			}
		});

		Button.ButtonStyle helpButtonStyle = new Button.ButtonStyle();
		helpButtonStyle.up = new TextureRegionDrawable(new TextureRegion(helpTexture));
		helpButtonStyle.down = new TextureRegionDrawable(new TextureRegion(helpPressedTexture));
		Button help = new Button(helpButtonStyle);
		help.align(Align.right);
		help.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// Opened from this button, the help screen has no finish listener, unlike on the
				// first-play path.
				screenManager.setScreen(new HelpScreen());
			}
		});

		// The three icon buttons sit in one row as wide as the short side, each buttonSide square.
		// The table is never positioned, so it stays at the stage origin along the bottom edge.
		Table buttons = new Table();
		float buttonSide = ScaleHelper.scaleDiagonal(100);
		buttons.add(moreGamesButton).size(buttonSide).grow();
		buttons.add(googlePlayButton).size(buttonSide).grow();
		buttons.add(rateButton).size(buttonSide).grow();
		buttons.setSize(ScreenLayout.shortSide, buttonSide);
		stage.addActor(buttons);
		
		stage.addActor(titleImage);
		stage.addActor(play);
		stage.addActor(shop);
		stage.addActor(help);

		menuActors = new ArrayList<Actor>();

		// On the loading path, these four actors start fully transparent and finishLoading fades
		// them in. The settings button is not in this list, so it stays visible during loading.
		if (!assetsLoaded) {

			menuActors.add(buttons);
			menuActors.add(play);
			menuActors.add(shop);
			menuActors.add(help);

			for (Actor actor : menuActors) {
				actor.getColor().a = 0;
			}
		}



		// Centers the title horizontally. For example, with shortSide 480 and nameWidth 400,
		// titleX = 40.
		titleX = (ScreenLayout.shortSide - nameWidth) / 2;
		titleY = nameY;
		titleMidY = ScreenLayout.longSide / 2;

		titleImage.setSize(nameWidth, nameHeight);
		titleImage.setPosition(titleX, titleY);
		// While loading, the title waits at the vertical middle. finishLoading later moves it to
		// titleY.
		if (!assetsLoaded) {
			titleImage.setPosition(titleX, titleMidY);
		}

		play.setSize(playButtonWidth, playButtonHeight);
		play.setPosition((ScreenLayout.shortSide - playButtonWidth) / 2, playButtonY);

		shop.setSize(shopButtonWidth, shopButtonHeight);
		shop.setPosition((ScreenLayout.shortSide - shopButtonWidth) / 2, shopButtonY);

		help.setSize(helpButtonWidth, helpButtonHeight);
		help.setPosition((ScreenLayout.shortSide - helpButtonWidth) / 2, helpButtonY);


	}


	private void showLoadingAnimation() {

		// Logs whether this constructor found the assets ready.
		System.out.println("mIsAssetsLoaded = " + assetsLoaded);

		if (!assetsLoaded) {
			// The bar spans 90% of the short side and is centered, and its bottom sits three bar
			// heights above the screen bottom. With barHeight 30 and shortSide 480, the bar is 432
			// wide at x = 24, y = 90.
			float barWidth = ScreenLayout.shortSide * 0.9f;
			float barHeight = ScaleHelper.scaleHeight(30);
			float x = (ScreenLayout.shortSide - barWidth) / 2;
			float y = 3 * barHeight;

			loadingBar = new Image(loadingBarDrawable);
			loadingBar.setPosition(x, y);
			loadingBar.setSize(barWidth, barHeight);

			float indicatorWidth = ScaleHelper.scaleWidth(90);
			float indicatorHeight = barHeight;
			// indicatorHeight equals barHeight, so indicatorY equals y and the indicator is vertically
			// aligned with the bar.
			float indicatorY = (barHeight - indicatorHeight) / 2 + y;

			loadingIndicator = new Image(movingDrawable);
			loadingIndicator.setPosition(x, indicatorY);
			loadingIndicator.setSize(indicatorWidth, indicatorHeight);


			float labelWidth = ScreenLayout.shortSide * 0.4f;
			float labelHeight = ScaleHelper.scaleHeight(50);
			float labelX = (ScreenLayout.shortSide - labelWidth) / 2;
			// The label sits 30 scaled units above the top of the bar. In the same example, labelY
			// = 30 + 90 + 30 = 150.
			float labelY = barHeight + y + ScaleHelper.scaleHeight(30);

			loadingLabel = new Image(loadingDrawable);
			loadingLabel.setPosition(labelX, labelY);
			loadingLabel.setSize(labelWidth, labelHeight);

			stage.addActor(loadingBar);
			stage.addActor(loadingIndicator);
			stage.addActor(loadingLabel);

			loadingActors = new ArrayList<Actor>();
			loadingActors.add(loadingBar);
			loadingActors.add(loadingIndicator);
			loadingActors.add(loadingLabel);

			// The indicator bounces along the bar until the assets are loaded
			RepeatAction repeatAction = Actions.forever(Actions.sequence(
					Actions.sequence(Actions.moveTo(x + barWidth - indicatorWidth, indicatorY, 0.6f), Actions.run(new Runnable() {
						@Override
						public void run() {
							if (assetsLoaded) {
								finishLoading();
							}
						}
					})),
					Actions.sequence(Actions.moveTo(x, indicatorY, 0.6f), Actions.run(new Runnable() {
						@Override
						public void run() {
							if (assetsLoaded) {
								finishLoading();
							}
						}
					}))
					));

			loadingIndicator.addAction(repeatAction);


		}
	}


	/**
	 * Stops the bounce, then glides the indicator to the bar's center over 1 s before deciding
	 * between the promo screen and the menu. It is reached only on the loading path.
	 */
	private void finishLoading() {
		for (Action action : loadingIndicator.getActions()) {
			loadingIndicator.removeAction(action);
		}

		// Centers the indicator on the bar. In the example above, x = 24 + (432 - 90) / 2 = 195
		// when scaleWidth(90) is 90.
		float x = loadingBar.getX() + (loadingBar.getWidth() - loadingIndicator.getWidth()) / 2;

		SequenceAction sequenceAction = Actions.sequence(
				Actions.moveTo(x, loadingIndicator.getY(), 1, Interpolation.bounceOut),
				Actions.run(new Runnable() {
					@Override
					public void run() {

						// If the promo screen took over, the menu actors stay transparent and no
						// input processor is installed here.
						boolean isAdShown = maybeShowAd();

						if (isAdShown) {
							System.out.println("Loaded");
						} else {
							boolean isFirst = true;
							for (Actor actor : menuActors) {
								// Only the first menu actor, the bottom button table, carries the
								// callback. It runs after its 0.5 s delay and 1 s fade, so sign-in
								// is attempted once rather than once per actor.
								if (isFirst) {

									actor.addAction(Actions.sequence(Actions.delay(0.5f),
											Actions.alpha(1, 1),
											Actions.run(new Runnable() {
												@Override
												public void run() {

													// Silent sign-in is attempted only when online and
													// not already signed in.
													if (screenManager.getGame().getWordChecker().isNetworkAvailable() && !screenManager.getGame().getSignInService().isSignedIn()) {
														screenManager.getGame().getSignInService().signIn(null);
													}
												}
											}))

									);
									isFirst = false;
								} else {
									actor.addAction(Actions.sequence(Actions.delay(0.5f), Actions.alpha(1, 1)));
								}
							}

							// Each loading actor fades out over 1 s and then shrinks to zero over
							// another 1 s, because the two steps run in sequence.
							for (Actor loadingActor : loadingActors) {
								loadingActor.addAction(Actions.sequence(
										Actions.alpha(0, 1),
										Actions.scaleTo(0, 0, 1)
								));
							}

							Interpolation interpolation = Interpolation.swingOut;
							interpolation.apply(1);
							// The title returns from the middle of the screen to its resting place
							// over 1 s.
							titleImage.addAction(Actions.moveTo(titleX, titleY, 1, interpolation));

							// Input is installed only now, after the loading animation, so the
							// menu cannot be used while it is still transparent.
							InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, MainMenuScreen.this);
							Gdx.input.setInputProcessor(inputMultiplexer);
							Gdx.input.setCatchBackKey(true);
						}

					}
				})
		);

		loadingIndicator.addAction(sequenceAction);
	}


	// Every fourth launch the promo screen is shown, if the device is online
	private boolean maybeShowAd() {
		boolean rv = false;

		// The counter is stored in preferences, so it persists across launches. It is read only on
		// the loading path, because finishLoading is its only caller.
		Preferences adPreferences = Gdx.app.getPreferences("housing_ad_pref_name");
		int launchCount = adPreferences.getInteger("count_of_launches", 1);

		// Trace from an empty store: reads 1 and stores 2, reads 2 and stores 3, reads 3 and
		// stores 4, then reads 4 and resets to 1. If the device is offline at that point, the
		// counter still resets, so the promo waits a full cycle.
		if (launchCount >= 4) {
			adPreferences.putInteger("count_of_launches", 1).flush();

			boolean isConnected = ScreenManager.getInstance().getGame().getWordChecker().isNetworkAvailable();
			if (isConnected) {
				screenManager.setScreen(new PromoScreen());
					rv = true;
			}

		} else {
			adPreferences.putInteger("count_of_launches", launchCount + 1).flush();
			rv =  false;
		}

		return rv;
	}


	/**
	 * Linear filtering smooths the textures when they are scaled to the screen-dependent sizes set
	 * in buildMenu.
	 */
	private void loadTextures() {
		rateTexture = new Texture(Gdx.files.internal("rate.png"));
		rateTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		moreGamesTexture = new Texture(Gdx.files.internal("more_games.png"));
		moreGamesTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		
		googlePlayTexture = new Texture(Gdx.files.internal("google_play.png"));
		googlePlayTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		playTexture = new Texture(Gdx.files.internal("menu/play.png"));
		playTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		shopTexture = new Texture(Gdx.files.internal("menu/shop.png"));
		shopTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		helpTexture = new Texture(Gdx.files.internal("menu/help.png"));
		helpTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		playPressedTexture = new Texture(Gdx.files.internal("menu/play_pressed.png"));
		playPressedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		shopPressedTexture = new Texture(Gdx.files.internal("menu/shop_pressed.png"));
		shopPressedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		helpPressedTexture = new Texture(Gdx.files.internal("menu/help_pressed.png"));
		helpPressedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		titleTexture = new Texture(Gdx.files.internal("menu/name.png"));
		titleTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);


		// The three loading textures are held only through their sprite drawables, which is why
		// dispose reaches them through getSprite().getTexture().
		loadingBarDrawable = new SpriteDrawable(new Sprite(new Texture(Gdx.files.internal("menu/bar.png"))));
		movingDrawable = new SpriteDrawable(new Sprite(new Texture(Gdx.files.internal("menu/moving.png"))));
		
		movingDrawable.getSprite().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);

		loadingDrawable = new SpriteDrawable(new Sprite(new Texture(Gdx.files.internal("menu/loading.png"))));
		loadingDrawable.getSprite().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}


	@Override
	public void show() {
		Gdx.app.debug("SCREEN_SCREEN", "main_menu_show");
		// On the loading path, input is not installed here; finishLoading installs it after the
		// menu fades in. The stage comes first in the multiplexer, so buttons get events before
		// this screen's keyDown. Catching the back key sends it to keyDown instead of letting the
		// system handle it.
		if (assetsLoaded) {
			InputMultiplexer inputMultiplexer = new InputMultiplexer(stage, this);
			Gdx.input.setInputProcessor(inputMultiplexer);
			Gdx.input.setCatchBackKey(true);
		}
		
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Each update call advances the queued loads and returns true once everything is loaded.
		// Only then are the atlases handed to PictureManager and the manager to AssetRegistry.
		if (!assetsLoaded && atlasPending) {
			if (assetManager.update()) {
				loadEndTime = System.currentTimeMillis();
				PictureManager.init(assetManager.get("images/images.atlas", TextureAtlas.class), assetManager.get("images/light_challenge/light_letters.atlas", TextureAtlas.class));
				AssetRegistry.init(assetManager);
				// Called after both inits, and its result is discarded.
				MapScreen.getInstance();

				Gdx.app.debug("TIME_TIME", "Time for loading atlas = " + (loadEndTime - createTime));
				atlasPending = false;
				assetsLoaded = true;
			}
		}
		batch.begin();
		// The background is stretched over the whole screen before the stage draws on top of it.
		batch.draw(backgroundTexture, 0, 0, ScreenLayout.shortSide, ScreenLayout.longSide);
		batch.end();
		// act runs after draw, so actions such as the indicator's run checks take effect on the
		// following frame.
		stage.draw();
		stage.act();
	}
	
	private void showSignInDialog() {
		// The dialog is 90% of the short side wide and 0.6 of that high. With shortSide 480 it is
		// 432 by 259.2 at x = 24. It is added to the stage before it is sized and positioned.
		float dialogWidth = ScreenLayout.shortSide * 0.9f;
		
		signInDialog.show(stage);
		signInDialog.setSize(dialogWidth, dialogWidth * 0.6f);
		signInDialog.setPosition(ScreenLayout.shortSide / 2 - dialogWidth / 2f, ScreenLayout.longSide / 2 - dialogWidth * 0.7f / 2f);
	}


	/**
	 * Uses the same sizing and placement as the sign-in dialog.
	 */
	private void showRateDialog() {
		float dialogWidth = ScreenLayout.shortSide * 0.9f;

		rateDialog.show(stage);
		rateDialog.setSize(dialogWidth, dialogWidth * 0.6f);
		rateDialog.setPosition(ScreenLayout.shortSide / 2 - dialogWidth / 2f, ScreenLayout.longSide / 2 - dialogWidth * 0.7f / 2f);
	}



	@Override
	public void pause() {
		super.pause();
		Gdx.app.debug("LifeCycleDebug", "MainMenu.pause()");
	}
	

	@Override
	public void resume() {
		super.resume();
		Gdx.app.debug("LifeCycleDebug", "MainMenu.resume()");
	}

	@Override
	public void dispose() {
		Gdx.app.debug("LifeCycleDebug", "MainMenu.dispose()");
		super.dispose();
		stage.dispose();
		// Each dialog exists only if its button was tapped with a network connection, so each is
		// disposed only when it is non-null.
		if (signInDialog != null) {
			signInDialog.dispose();
   	    }

		if (rateDialog != null) {
			rateDialog.dispose();
		}

		backgroundTexture.dispose();
		googlePlayTexture.dispose();
		moreGamesTexture.dispose();
		rateTexture.dispose();

		playTexture.dispose();
		helpTexture.dispose();
		shopTexture.dispose();

		helpPressedTexture.dispose();
		playPressedTexture.dispose();
		shopPressedTexture.dispose();

		titleTexture.dispose();
		settingsTexture.dispose();
		// These textures were created inside the drawables and are released through their sprites.
		loadingBarDrawable.getSprite().getTexture().dispose();
		movingDrawable.getSprite().getTexture().dispose();
		loadingDrawable.getSprite().getTexture().dispose();
		batch.dispose();
	}


	@Override
	public boolean keyDown(int keycode) {

		// Escape and the Android back key both exit the app from the menu, and the event is then
		// passed on to the base screen.
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			Gdx.app.debug("LifeCycleDebug", "Input.Keys.BACK");
			screenManager.exitApp();
		}
		return super.keyDown(keycode);
	}


	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {

		// Returning false leaves drags unhandled by this screen.
		return false;
	}


}
