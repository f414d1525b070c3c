/*
 * Shows a reusable failure dialog over a black overlay after a challenge is lost, offering
 * restart, market, store rating and skip-with-hint actions. getInstance builds the layout once.
 * showForChallenge then records the challenge index that the listeners read at click time, so each
 * showing acts on the latest failed challenge. Each showing also counts a failure, may play a
 * sound, and shows either a rate dialog or an interstitial ad. hide removes the overlay together
 * with the dialog.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.AchievementReporter.AchievementEvent;
import com.dralavia.wordadventure.AssetRegistry;
import com.dralavia.wordadventure.CoinsManager;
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
import com.dralavia.wordadventure.challenge.SkipChallengeDialog;

/**
 * Game over dialog displayed when player fails a challenge.
 */
public class GameOverDialog extends Dialog {

    /**
     * These sizes are computed once when the class loads, so ScaleHelper and ScreenLayout must
     * hold the screen metrics before first use, and later changes do not reach them.
     */
    private static final float PAD_SMALL = ScaleHelper.scaleDiagonal(10);
    private static final float BUTTON_SIZE = ScaleHelper.scaleDiagonal(50);
    private static final float BUTTON_WIDTH = ScaleHelper.scaleDiagonal(75);
    private static final float BUTTON_HEIGHT = ScaleHelper.scaleDiagonal(65);

    private static final float BUTTON_PAD = ScaleHelper.scaleHeight(15);

    private static final float STAR_SIZE = ScaleHelper.scaleHeight(115);
    private static final float STAR_PAD_BOTTOM = ScaleHelper.scaleHeight(50);
    private static final float STAR_PAD = ScaleHelper.scaleHeight(15);

    private static final float IMAGE_WIDTH = 0.88f * ScreenLayout.shortSide;
    private static final float IMAGE_HEIGHT = ScaleHelper.scaleHeight(70);

    private static final float TAP_WIDTH = 0.5f * ScreenLayout.shortSide;
    private static final float TAP_HEIGHT = ScaleHelper.scaleHeight(40);

    /**
     * Set by showForChallenge and read by the restart, skip and rate-dialog logic; it stays 0
     * until the first showing.
     */
    private int challengeIndex;

    private PictureManager assets = PictureManager.getInstance();

    private Image stars[] = new Image[3];
    private SpriteDrawable gameOverBg = assets.getNamedDrawable("dialogs_game_over_bg");
    private SpriteDrawable levelFailedBg = assets.getNamedDrawable("dialogs_level_failed");

    /**
     * Full-screen overlay, shortSide by longSide, added behind the dialog on each showing and
     * removed by hide.
     */
    private Image blackScreen;
    /**
     * One shared dialog, so its listeners and fields outlive each showing until resetInstance.
     */
    private static GameOverDialog instance;
    private ScreenManager game;
    private Music music;

    private GameOverDialog(WindowStyle style) {
        super("", style);
        assets = PictureManager.getInstance();
        game = ScreenManager.getInstance();
        buildLayout();
        blackScreen = new Image(assets.getNamedDrawable("market_black_screen"));
        blackScreen.setSize(ScreenLayout.shortSide, ScreenLayout.longSide);
        // A failed load leaves music null, which showForChallenge checks before playing.
        try {
            music = AssetRegistry.getInstance().getMusic("audio/game_over.mp3");
        } catch (RuntimeException e) {
            // do not load music if unable to
        }
    }

    /**
     * The dialog and its layout are built once and reused on every game over. After resetInstance(), the
     * next call builds a new instance.
     */
    public static GameOverDialog getInstance() {
        if (instance == null) {
            WindowStyle style = new WindowStyle();
            // Window builds a title label even for an empty title, and a label style needs a font.
            style.titleFont = new BitmapFont();
            instance = new GameOverDialog(style);
        }
        return instance;
    }

    /**
     * Clearing it makes the next getInstance rebuild the layout and reload its assets.
     */
    public static void resetInstance() {
        instance = null;
    }

    public Dialog showForChallenge(Stage stage, int challengeIndex) {
        // The dialog is a centred square 90% of the short side: on a 720 by 1280 screen it is 648
        // wide at x 36 and y 316.
        final float width = 0.9f * ScreenLayout.shortSide;
        final float height = 0.9f * ScreenLayout.shortSide;
        show(stage);
        stage.addActor(blackScreen);
        // Showing again after adding the black screen, then moving the dialog to the front, puts
        // it back on top, so it draws above the screen.
        show(stage);
        toFront();
        setSize(width, height);
        setPosition((ScreenLayout.shortSide - width) / 2f, (ScreenLayout.longSide - height) / 2f);
        // Stored before maybeShowRateDialog, which compares it with 10.
        this.challengeIndex = challengeIndex;
        // Last, so a rate dialog for this challenge sits above the black screen and this dialog.
        maybeShowRateDialog();

        // Sound plays only when it is enabled and loaded.
        if (ContinuousModeSettings.getInstance().isSoundEnabled() && music != null) {
            music.play();
        }
        // Counted on every showing, including repeats for the same challenge.
        ContinuousModeSettings.getInstance().incrementFailedChallengesCount();
        return this;
    }

    @Override
    public void hide() {
        blackScreen.remove();
        // alpha(0f) has no duration, so the dialog turns invisible at once and is then removed.
        super.hide(Actions.alpha(0f));
    }

    /**
     * Runs once per instance from the constructor, and fills the stars array with empty-star
     * images.
     */
    private void buildLayout() {
        background(gameOverBg);

        Button.ButtonStyle closeStyle = new Button.ButtonStyle();
        closeStyle.up = assets.getNamedDrawable("dialogs_close");
        closeStyle.down = assets.getNamedDrawable("dialogs_close_pressed");
        Button close = new Button(closeStyle);

        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });

        Button.ButtonStyle marketStyle = new Button.ButtonStyle();
        marketStyle.up = assets.getNamedDrawable("other_shop_icon");
        Button market = new Button(marketStyle);
        market.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
                // Hidden first, so the market opens with this dialog and its overlay already
                // removed.
                MapScreen.getInstance().showMarket();
                if (game.getGame().getReporter() != null) {
                    game.getGame().getReporter().reportEvent(
                            AchievementEvent.ENTER_MARKET, "Game Over", 1);
                    game.getGame().getReporter().reportCompletedEvent(
                            AchievementEvent.ENTER_MARKET, "Game Over", "", 1);
                }
            }
        });

        Button.ButtonStyle rateStyle = new Button.ButtonStyle();
        rateStyle.up = assets.getNamedDrawable("other_rate");
        Button rate = new Button(rateStyle);
        rate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Rating proceeds only when the network is available: it reports the event, marks
                // rating as done in settings, opens the store page and hides. Otherwise only a
                // message is shown.
                if (game.getGame().getWordChecker().isNetworkAvailable()) {
                    if (game.getGame().getReporter() != null) {
                        game.getGame().getReporter().reportEvent(AchievementEvent.RATE,
                                "rated", 1);
                        game.getGame().getReporter().reportCompletedEvent(
                                AchievementEvent.RATE, "rated", "", 1);
                    }
                    ContinuousModeSettings.getInstance().setRateDialogDone(true);
                    game.getGame().getPlatform().openUrl(
                            "market://details?id=com.dralavia.wordadventure");
                    hide();
                } else {
                    game.getGame().getWordChecker().showMessage("No internet connection.");
                }
            }
        });

        Button.ButtonStyle skipStyle = new Button.ButtonStyle();
        skipStyle.up = assets.getNamedDrawable("other_skip");
        Button skip = new Button(skipStyle);
        skip.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                skipChallenge();
            }
        });

        Image tap = new Image(assets.getNamedDrawable("challenge_tap_to_restart"));
        tap.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
                ChallengeLoader loader = ChallengeLoader.getInstance();
                // challengeIndex is read at tap time, so the restart loads the challenge from the
                // most recent showForChallenge.
                ChallengeHolder holder = loader.loadChallenge(challengeIndex);
                ScreenManager.getInstance().setScreen(
                        new ChallengeMode(holder.getChallenge().getModel(), holder, challengeIndex));
            }
        });
        // Putting the origin at the centre makes the pulse action scale the image around its
        // middle.
        tap.setOrigin(TAP_WIDTH / 2f, TAP_HEIGHT / 2f);
        tap.addAction(Animations.pulse());

        Image levelFailed = new Image(levelFailedBg);
        Table starsTable = new Table();
        for (int i = 0; i < stars.length; i++) {
            stars[i] = new Image(assets.getNamedDrawable("dialogs_empty_star" + (i + 1)));
        }
        // The outer stars are 80% of the middle one, and the middle star's bottom pad raises it
        // above them.
        starsTable.add(stars[0]).grow().size(STAR_SIZE * 0.8f).padRight(STAR_PAD);
        starsTable.add(stars[1]).grow().size(STAR_SIZE).padBottom(STAR_PAD_BOTTOM);
        starsTable.add(stars[2]).grow().size(STAR_SIZE * 0.8f).padLeft(STAR_PAD);

        // The negative right pad shifts the close button partly past the dialog's right edge.
        getTitleTable().add(close).size(BUTTON_SIZE, BUTTON_SIZE).expandX().right()
                .pad(PAD_SMALL, 0f, 0f, -PAD_SMALL);

        // Content fills the dialog: stars sit at its bottom, then the failure image and the
        // pulsing restart prompt each take their own row.
        getCell(getContentTable()).grow();
        getContentTable().add(starsTable).expand().bottom();
        getContentTable().row();
        getContentTable().add(levelFailed).size(IMAGE_WIDTH, IMAGE_HEIGHT).grow().center();
        getContentTable().row();
        getContentTable().add(tap).size(TAP_WIDTH, TAP_HEIGHT).grow();

        // Market, rate and skip share one row, each the same size and growing to fill it.
        getButtonTable().padBottom(BUTTON_PAD);
        getCell(getButtonTable()).growX();
        getButtonTable().add(market).size(BUTTON_WIDTH, BUTTON_HEIGHT).grow();
        getButtonTable().add(rate).size(BUTTON_WIDTH, BUTTON_HEIGHT).grow();
        getButtonTable().add(skip).size(BUTTON_WIDTH, BUTTON_HEIGHT).grow();
    }

    /**
     * Checks run in order: with no skip hints a message is shown, and a challenge that already has
     * stars shows another message. Only otherwise is a hint spent and the confirm dialog opened.
     */
    private void skipChallenge() {
        int stars = StarsManager.getInstance().getStars(challengeIndex);
        if (CoinsManager.getInstance().getSkipHints() <= 0)
            ScreenManager.getInstance().getGame().getWordChecker()
                    .showMessage("You don't have hints of this type");
        else if (stars > 0)
            ScreenManager.getInstance().getGame().getWordChecker()
                    .showMessage("Challenge is already passed");
        else {
            // The hint is deducted here, when the confirm dialog opens, not in its click listener.
            CoinsManager.getInstance().addSkipHints(-1);
            SkipChallengeDialog skipChallengeDialog = SkipChallengeDialog.create();
            float w = 0.9f * ScreenLayout.shortSide;
            skipChallengeDialog.show(getStage());
            // Width is 90% of the short side and height is 60% of that: at 720 wide this gives 648
            // by 388.8, with y offset from the centre by 0.35 of the width.
            skipChallengeDialog.setSize(w, 0.6f * w);
            skipChallengeDialog.setPosition(ScreenLayout.shortSide / 2 - (w / 2),
                    ScreenLayout.longSide / 2 - (w * 0.7f / 2f));
            skipChallengeDialog.setListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Confirming gives the challenge one star, which the stars check above then
                    // treats as passed, and refreshes the map nodes.
                    StarsManager.getInstance().setStars(challengeIndex, 1);
                    MapScreen.getInstance().updateNodes();
                    skipChallengeDialog.hide();
                    hide();
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter()
                                .reportEvent(AchievementEvent.USE_HINT, "skip", challengeIndex);
                        ScreenManager.getInstance().getGame().getReporter()
                                .reportCompletedEvent(AchievementEvent.USE_HINT, challengeIndex + "",
                                        "skip", 1);
                    }
                }
            });

        }
    }

    /**
     * Chooses between the rate dialog and an interstitial ad, and requests exactly one of them per
     * call.
     */
    private void maybeShowRateDialog() {
        boolean shown = false;
        ContinuousModeSettings settings = ContinuousModeSettings.getInstance();

        // Only challenges after index 10 can bring up the rate dialog.
        if (challengeIndex > 10) {
            final long currentTimestamp = System.currentTimeMillis();
            final long lastShownTimestamp = settings.getRateDialogLastShownTime();
            long diff = currentTimestamp - lastShownTimestamp;
            // Integer division by 7,200,000 ms counts whole two-hour spans: 3 hours gives 1 and
            // shows the dialog, while 1.5 hours gives 0.
            diff = (diff / (1000 * 60 * 60 * 2));
            if (diff >= 1) {
                // The timestamp is saved before showing, so the next chance comes two hours later
                // whatever the player chooses.
                settings.setRateDialogLastShownTime(currentTimestamp);
                RateDialog rateDialog = RateDialog.createRateDialog(true);

                showRateDialog(rateDialog);
                shown = true;
            }
        }
        if (!shown) {
            // Reached for early challenges and during the two-hour wait.
            ScreenManager.getInstance().getGame().getPlatform().showInterstitial();
        }
    }

    /**
     * Uses this dialog's stage, so it must run after show; the placement matches the skip confirm
     * dialog.
     */
    private void showRateDialog(RateDialog rateDialog) {
        final float w = 0.9f * ScreenLayout.shortSide;
        rateDialog.show(getStage());
        rateDialog.setSize(w, 0.6f * w);
        rateDialog.setPosition(ScreenLayout.shortSide / 2 - (w / 2), ScreenLayout.longSide / 2
                - (w * 0.7f / 2f));
    }
}
