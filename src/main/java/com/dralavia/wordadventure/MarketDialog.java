/*
 * Runs one shared market dialog where the player spends CoinsManager coins on skip, freeze and
 * swap hints, or watches a video to earn coins. The constructor wires the click handlers and
 * builds three areas: the close button in the title table, the hint buttons and the watch button
 * in the content table, and a coin counter with three hint-count images in the button table. After
 * every purchase or reward the refresh methods run: they rebuild the coin digits, swap the hint
 * images and restyle the buy buttons from the new balance, and then each registered Callback gets
 * onAction(). show() puts the black-screen image on the stage before the dialog, and hide() takes
 * it off again.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.dralavia.wordadventure.level.Callback;
import com.dralavia.wordadventure.level.MapScreen;

import java.util.HashSet;
import java.util.Set;

public class MarketDialog extends Dialog implements Disposable {

    /**
     * Loaded by loadSounds() from AssetRegistry; each play call below runs only when
     * ContinuousModeSettings reports sound as enabled.
     */
    private Sound buySound;
    private Sound denySound;
    private Sound rewardSound;
    /**
     * getInstance() builds this lazily. resetInstance() only drops the reference, so the next
     * getInstance() builds a fresh dialog with fresh sounds and images.
     */
    private static MarketDialog instance;
    /**
     * Supplies the named drawables and the coin digit drawables; the hint-count images come from
     * PowerUpType instead.
     */
    private PictureManager pictureManager = PictureManager.getInstance();

    /**
     * Not part of the dialog's own tables: show() adds it straight to the stage and hide() removes
     * it, so the two calls must stay paired.
     */
    private Image blackScreenImage;
    private Image freezeImage;
    private Image skipImage;
    private Image swapImage;
    /**
     * Created by the first refreshCoins() call and then kept, so the button table cell holds the
     * same table while only its digit images change.
     */
    private Table coinsTable;
    /**
     * Holds the coin balance and the three hint counts; purchases change it and the refresh and
     * update methods display it.
     */
    private CoinsManager coinsManager;

    /**
     * These static sizes are computed once, when the class initialises, from the ScaleHelper
     * scale at that moment. Later scale changes do not reach them.
     */
    private static float closeButtonSize = ScaleHelper.scaleDiagonal(60);

    private static float hintButtonWidth = ScaleHelper.scaleDiagonal(110);
    private static float hintButtonHeight = ScaleHelper.scaleDiagonal(200);
    private static float hintButtonGap = ScaleHelper.scaleDiagonal(30);
    private static float hintTablePadTop = ScaleHelper.scaleDiagonal(40);

    private static float watchButtonWidth = ScaleHelper.scaleDiagonal(200);
    private static float watchButtonHeight = ScaleHelper.scaleDiagonal(100);
    private static float watchButtonPadTop = ScaleHelper.scaleDiagonal(15);

    private static float coinsTableWidth = ScaleHelper.scaleDiagonal(90);
    private static float coinsTableHeight = ScaleHelper.scaleDiagonal(35);
    private static float itemImageWidth = ScaleHelper.scaleWidth(80);
    private static float itemImageHeight = ScaleHelper.scaleHeight(40);
    private static float bottomPad = ScaleHelper.scaleDiagonal(15);
    private static float coinsPadRight = ScaleHelper.scaleDiagonal(25);

    private static float digitWidth = ScaleHelper.scaleWidth(15);
    private static float digitHeight = ScaleHelper.scaleHeight(20);
    private static float digitPadRight = ScaleHelper.scaleDiagonal(5);

    /**
     * These buttons only change look in update*Button() and are never set disabled, so a click on
     * the disabled look still reaches the handler, which then takes its deny branch.
     */
    private Button skipButton;
    private Button freezeButton;
    private Button swapButton;

    private boolean showing = false;

    /**
     * Null until the first addListener(Callback) call; each successful purchase or video reward
     * calls onAction() on every non-null entry.
     */
    private Set<Callback> listeners;

    private MarketDialog(final WindowStyle style) {
        super("", style);
        // addListener is overloaded in this class, so which version this call reaches depends on
        // the type MapScreen.getInstance() returns.
        this.addListener(MapScreen.getInstance());

        // Pressing Escape or Back makes Dialog call hide(), which also removes the black screen;
        // null is the result object handed to result().
        key(Input.Keys.ESCAPE, null);
        key(Input.Keys.BACK, null);
        loadSounds();

        blackScreenImage = new Image(pictureManager.getNamedDrawable("market_black_screen"));
        // Sized to the full ScreenLayout short and long sides, unlike the dialog, which show()
        // sizes to 90% of the short side.
        blackScreenImage.setSize(ScreenLayout.shortSide, ScreenLayout.longSide);

        coinsManager = CoinsManager.getInstance();
        coinsManager.getCoins();

        setBackground(pictureManager.getNamedDrawable("market_dialog"));

        ButtonStyle closeStyle = new ButtonStyle();
        closeStyle.up = pictureManager.getNamedDrawable("dialogs_close");
        closeStyle.down = pictureManager.getNamedDrawable("dialogs_close_pressed");
        Button closeButton = new Button(closeStyle);
        closeButton.align(Align.right);
        closeButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                hide();
            }
        });

        // Made without a style; refreshAll() in this constructor calls updateSkipButton(), which
        // gives it one before the dialog is shown.
        skipButton = new Button();
        skipButton.align(Align.right);
        skipButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                // A skip hint costs 100 coins, and a player can hold at most 9. Example: 120 coins
                // and 3 hints become 20 coins and 4 hints; the skip button then shows its disabled
                // look (20 < 100) while the swap button stays enabled (20 >= 10).
                int coins = coinsManager.getCoins();
                if (coins >= 100 && coinsManager.getSkipHints() < 9) {
                    coinsManager.addCoins(-100);
                    coinsManager.addSkipHints(1);
                    AchievementsManager.getInstance().unlockTenthAchievement();
                    // All three buttons are restyled, because a lower balance can put any of them
                    // out of reach, not just the one bought.
                    refreshCoins();
                    refreshSkip();
                    updateSkipButton();
                    updateSwapButton();
                    updateFreezeButton();
                    for (Callback listener : listeners) {
                        if (listener != null)
                            listener.onAction();
                    }
                    if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                        buySound.play();
                    }
                    // The reporter can be null, so every report in this class sits behind this
                    // check.
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.BUY_HINT, "buy skip", 1);
                        ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.BUY_HINT, "buy skip", "", 1);
                    }
                } else {
                    // Coins are tested first, so 50 coins with 9 hints shows the coin message
                    // rather than the limit message.
                    if (coins < 100)
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("Not enough coins");
                    else
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("Maximum allowed number of hints exceeded");
                    if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                        denySound.play();
                    }
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.BUY_HINT, "lack skip", 1);
                        ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.BUY_HINT, "lack skip", "", 1);
                    }
                }
            }
        });

        freezeButton = new Button();
        freezeButton.align(Align.right);
        freezeButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                int coins = CoinsManager.getInstance().getCoins();
                // A freeze hint costs 25 coins, also capped at 9. Example: 30 coins and 2 hints
                // become 5 coins and 3 hints, and all three buttons then show the disabled look,
                // since 5 is below every price.
                if (coins >= 25 && coinsManager.getFreezeHints() < 9) {
                    coinsManager.addCoins(-25);
                    coinsManager.addFreezeHints(1);
                    AchievementsManager.getInstance().unlockTenthAchievement();
                    refreshCoins();
                    refreshFreeze();
                    updateSkipButton();
                    updateSwapButton();
                    updateFreezeButton();
                    for (Callback listener : listeners) {
                        if (listener != null)
                            listener.onAction();
                    }
                    if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                        buySound.play();
                    }
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.BUY_HINT, "buy freeze", 1);
                        ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.BUY_HINT, "buy freeze", "", 1);
                    }
                } else {
                    if (coins < 25)
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("Not enough coins");
                    else
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("Maximum allowed number of hints exceeded");
                    if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                        denySound.play();
                    }
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.BUY_HINT, "lack freeze", 1);
                        ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.BUY_HINT, "lack freeze", "", 1);
                    }
                }
            }
        });

        swapButton = new Button();
        swapButton.align(Align.right);
        swapButton.addListener(new ChangeListener() {
            public void changed(ChangeEvent event, Actor actor) {
                int coins = CoinsManager.getInstance().getCoins();
                // A swap hint costs 10 coins, capped at 9. Example: 10 coins and 8 hints become 0
                // coins and 9 hints, so both conditions now fail and the next click takes the
                // coin-message branch.
                if (coins >= 10 && coinsManager.getSwapHints() < 9) {
                    coinsManager.addCoins(-10);
                    coinsManager.addSwapHints(1);
                    AchievementsManager.getInstance().unlockTenthAchievement();
                    refreshCoins();
                    refreshSwap();
                    updateSwapButton();
                    updateSkipButton();
                    updateFreezeButton();
                    for (Callback listener : listeners) {
                        if (listener != null)
                            listener.onAction();
                    }
                    if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                        buySound.play();
                    }
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.BUY_HINT, "buy swap", 1);
                        ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.BUY_HINT, "buy swap", "", 1);
                    }
                } else {
                    if (coins < 10)
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("Not enough coins");
                    else
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("Maximum allowed number of hints exceeded");
                    if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                        denySound.play();
                    }
                    if (ScreenManager.getInstance().getGame().getReporter() != null) {
                        ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.BUY_HINT, "lack swap", 1);
                        ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.BUY_HINT, "lack swap", "", 1);
                    }
                }
            }
        });

        ButtonStyle watchStyle = new ButtonStyle();
        watchStyle.up = pictureManager.getNamedDrawable("market_watch");
        watchStyle.down = pictureManager.getNamedDrawable("market_watch_pressed");
        Button watchButton = new Button(watchStyle);
        watchButton.align(Align.right);
        watchButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                if (ScreenManager.getInstance().getGame().getReporter() != null) {
                    ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.WATCH_VIDEO, "clicked", 1);
                    ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.WATCH_VIDEO, "clicked", "", 1);
                }
                // The choice listener decides whether onSuccess or onFailure runs and when; this
                // handler only reports the click and hands over the callback.
                ScreenManager.getInstance().getGame().getChoiceListener().onChoice(new RewardCallback() {
                    @Override
                    public void onSuccess() {
                        // A reward adds 10 coins, the price of one swap hint.
                        coinsManager.addCoins(10);
                        AchievementsManager.getInstance().unlockSeventhAchievement();
                        refreshCoins();
                        if (ContinuousModeSettings.getInstance().isSoundEnabled()) {
                            rewardSound.play();
                        }
                        if (ScreenManager.getInstance().getGame().getReporter() != null) {
                            ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.WATCH_VIDEO, "rewarded", 1);
                            ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.WATCH_VIDEO, "rewarded", "", 1);
                        }
                        // Restyles the buy buttons, because 10 more coins can bring a hint back
                        // within reach.
                        refreshAll();
                        for (Callback listener : listeners) {
                            if (listener != null)
                                listener.onAction();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Nothing changes on failure: no coins, no refresh and no listener calls,
                        // only the message and the report.
                        ScreenManager.getInstance().getGame().getWordChecker().showMessage("No available videos at this time.");
                        if (ScreenManager.getInstance().getGame().getReporter() != null) {
                            ScreenManager.getInstance().getGame().getReporter().reportEvent(AchievementReporter.AchievementEvent.WATCH_VIDEO, "failed", 1);
                            ScreenManager.getInstance().getGame().getReporter().reportCompletedEvent(AchievementReporter.AchievementEvent.WATCH_VIDEO, "failed", "", 1);
                        }
                    }
                });
            }
        });

        // The top padding is half the button size, so the close button sits that far down inside
        // the title row.
        getTitleTable().add(closeButton).align(Align.top | Align.right).padTop(closeButtonSize / 2).size(closeButtonSize, closeButtonSize);

        Table hintTable = new Table();
        // The three buy buttons share one size and sit in one row, with a gap before freeze and
        // before swap.
        hintTable.add(skipButton).size(hintButtonWidth, hintButtonHeight);
        hintTable.add(freezeButton).size(hintButtonWidth, hintButtonHeight).padLeft(hintButtonGap);
        hintTable.add(swapButton).size(hintButtonWidth, hintButtonHeight).padLeft(hintButtonGap);

        getContentTable().add(hintTable).padTop(hintTablePadTop);
        getContentTable().row();
        // row() above puts the watch button on its own line below the hint buttons.
        getContentTable().add(watchButton).size(watchButtonWidth, watchButtonHeight).padTop(watchButtonPadTop);

        // Must run before the button table rows below, because it creates coinsTable and the three
        // hint images; skipping it would add null actors.
        refreshAll();

        getButtonTable().add(coinsTable).size(coinsTableWidth, coinsTableHeight).padBottom(bottomPad).padRight(coinsPadRight);
        getButtonTable().add(skipImage).size(itemImageWidth, itemImageHeight).padBottom(bottomPad);
        getButtonTable().add(freezeImage).size(itemImageWidth, itemImageHeight).padBottom(bottomPad);
        getButtonTable().add(swapImage).size(itemImageWidth, itemImageHeight).padBottom(bottomPad);
    }

    /**
     * Builds the dialog on first use; later calls return the same object until resetInstance()
     * clears it.
     */
    public static MarketDialog getInstance() {
        if (instance == null) {
            instance = createInstance();
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;

    }

    private static MarketDialog createInstance() {
        final WindowStyle style = new WindowStyle();
        // Each new instance gets a newly created title font from ScaleHelper.
        style.titleFont = ScaleHelper.createFont(20);
        return new MarketDialog(style);
    }

    private void loadSounds() {
        buySound = AssetRegistry.getInstance().getSound("audio/buy.mp3");
        denySound = AssetRegistry.getInstance().getSound("audio/word_selected.mp3");
        rewardSound = AssetRegistry.getInstance().getSound("audio/reward.mp3");
    }

    /**
     * Updates images before refreshCoins() and the buttons, and resets each hint image to the item
     * size after its drawable may have changed.
     */
    private void refreshAll() {
        refreshFreeze();
        refreshSwap();
        refreshSkip();
        skipImage.setSize(itemImageWidth, itemImageHeight);
        freezeImage.setSize(itemImageWidth, itemImageHeight);
        swapImage.setSize(itemImageWidth, itemImageHeight);
        refreshCoins();
        updateSkipButton();
        updateFreezeButton();
        updateSwapButton();
    }

    @Override
    public void hide() {

        // The black screen goes first, because it lives on the stage apart from the dialog, so
        // super.hide() would not remove it.
        blackScreenImage.remove();
        showing = false;
        Gdx.app.debug("MarketDialog", "hide()");
        super.hide();
    }

    @Override
    public Dialog show(Stage stage) {
        // Added before super.show(), so the stage draws it under the dialog.
        stage.addActor(blackScreenImage);
        super.show(stage);
        // The dialog becomes a square 90% of the short side and is centred on both axes. Example:
        // shortSide 1000 and longSide 2000 give side 900 and position (50, 550). This is set after
        // super.show() so it replaces the size and position that call applies.
        float side = ScreenLayout.shortSide * 0.90F;
        this.setSize(side, side);
        this.setPosition((ScreenLayout.shortSide - side) / 2, (ScreenLayout.longSide - side) / 2);
        showing = true;
        // Refreshes on every show, so the coin and hint counts match CoinsManager even if they
        // changed while the dialog was closed.
        refreshAll();
        return this;
    }

    @Override
    public void dispose() {
        // Stops any playing instances of the three sounds; the dialog still keeps its references
        // to them.
        rewardSound.stop();
        denySound.stop();
        buySound.stop();
    }

    /**
     * Draws the balance as one image per decimal digit. The first digit is right-aligned in an
     * expanding cell, which pushes the row to the right, and the last digit gets right padding.
     * Example: 125 gives '1' (aligned), '2' from the loop, then '5' (padded).
     */
    private void refreshCoins() {

        if (coinsTable == null) {
            coinsTable = new Table();
            coinsTable.setBackground(pictureManager.getNamedDrawable("market_coins"));
        }

        // Clears the old digits first so a shorter balance, such as 100 dropping to 75, leaves no
        // extra digit behind.
        coinsTable.clear();
        String coins = String.valueOf(coinsManager.getCoins());
        if (coins.length() == 1) {
            // Subtracting 48, the code of '0', turns a digit character into its value, as in '7' -
            // 48 = 7. A single digit takes both the alignment and the padding.
            coinsTable.add(new Image(pictureManager.getCompactNumberDrawable(coins.charAt(0) - 48))).expandX().align(Align.right).size(digitWidth, digitHeight).padRight(digitPadRight);
        } else {

            coinsTable.add(new Image(pictureManager.getCompactNumberDrawable(coins.charAt(0) - 48))).expandX().align(Align.right).size(digitWidth, digitHeight);
            // Runs only for the middle digits, so a two-digit balance skips it.
            for (int i = 1; i < coins.length() - 1; i++) {
                coinsTable.add(new Image(pictureManager.getCompactNumberDrawable(coins.charAt(i) - 48))).size(digitWidth, digitHeight);
            }
            coinsTable.add(new Image(pictureManager.getCompactNumberDrawable(coins.charAt(coins.length() - 1) - 48))).size(digitWidth, digitHeight).padRight(digitPadRight);
        }
    }

    private void refreshFreeze() {
        // The image is created once and after that only its drawable changes, so the button table
        // cell keeps the same actor; the drawable is picked by the current freeze-hint count.
        if (freezeImage == null) {
            freezeImage = new Image(PowerUpType.FREEZE.getDrawable(CoinsManager.getInstance().getFreezeHints()));
        } else {
            freezeImage.setDrawable(PowerUpType.FREEZE.getDrawable(CoinsManager.getInstance().getFreezeHints()));
        }
    }

    private void refreshSwap() {
        if (swapImage == null) {
            swapImage = new Image(PowerUpType.SWAP.getDrawable(CoinsManager.getInstance().getSwapHints()));
        } else {
            swapImage.setDrawable(PowerUpType.SWAP.getDrawable(CoinsManager.getInstance().getSwapHints()));
        }
    }

    private void refreshSkip() {
        if (skipImage == null) {
            skipImage = new Image(PowerUpType.SKIP.getDrawable(CoinsManager.getInstance().getSkipHints()));
        } else {
            skipImage.setDrawable(PowerUpType.SKIP.getDrawable(CoinsManager.getInstance().getSkipHints()));
        }
    }

    /**
     * Builds a new style on each call; the enabled look uses the same test as the skip purchase,
     * 100 coins and fewer than 9 hints, and both up and down use the disabled drawable otherwise.
     */
    private void updateSkipButton() {
        ButtonStyle style = new ButtonStyle();
        if (coinsManager.getCoins() >= 100 && CoinsManager.getInstance().getSkipHints() < 9) {
            style.up = pictureManager.getNamedDrawable("market_skip");
            style.down = pictureManager.getNamedDrawable("market_skip_pressed");
        } else {
            style.up = pictureManager.getNamedDrawable("market_skip_disabled");
            style.down = pictureManager.getNamedDrawable("market_skip_disabled");
        }
        skipButton.setStyle(style);
    }

    /**
     * Same pattern as updateSkipButton(), with the swap price of 10.
     */
    private void updateSwapButton() {
        ButtonStyle style = new ButtonStyle();
        if (coinsManager.getCoins() >= 10 && CoinsManager.getInstance().getSwapHints() < 9) {
            style.up = pictureManager.getNamedDrawable("market_swap");
            style.down = pictureManager.getNamedDrawable("market_swap_pressed");
        } else {
            style.up = pictureManager.getNamedDrawable("market_swap_disabled");
            style.down = pictureManager.getNamedDrawable("market_swap_disabled");
        }
        swapButton.setStyle(style);
    }

    /**
     * Same pattern as updateSkipButton(), with the freeze price of 25.
     */
    private void updateFreezeButton() {
        ButtonStyle style = new ButtonStyle();
        if (coinsManager.getCoins() >= 25 && CoinsManager.getInstance().getFreezeHints() < 9) {
            style.up = pictureManager.getNamedDrawable("market_freeze");
            style.down = pictureManager.getNamedDrawable("market_freeze_pressed");
        } else {
            style.up = pictureManager.getNamedDrawable("market_freeze_disabled");
            style.down = pictureManager.getNamedDrawable("market_freeze_disabled");
        }
        freezeButton.setStyle(style);
    }

    /**
     * The set is created on the first call; since it is a HashSet, registering the same listener
     * twice still gives a single onAction() per event.
     */
    public void addListener(Callback listener) {
        if (listeners == null) {
            listeners = new HashSet<Callback>();
        }
        listeners.add(listener);
    }

    public void removeListener(Callback listener) {
        // Expects addListener(Callback) to have been called before, since the set only exists
        // after that.
        listeners.remove(listener);
    }

    /**
     * Handed to the game's choice listener by the watch button: onSuccess credits 10 coins and
     * refreshes the dialog, onFailure only shows a message and reports it.
     */
    public interface RewardCallback {
        void onSuccess();
        void onFailure();
    }
}
