/*
 * Holds the services given to the constructor and hands them out through getters; dialogs reach
 * them through ScreenManager.getInstance().getGame(). create() registers the game with
 * ScreenManager, records the screen size and opens the main menu, in that order.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.dralavia.wordadventure.challenge.ranking.Rankable;
import com.dralavia.wordadventure.menu.MainMenuScreen;

public class WordAdventureGame extends Game {

    private ResultCallback resultCallback;
    private SignInService signInService;
    private Rankable rankable;
    private AchievementReporter reporter;
    private WordChecker wordChecker;

    private ChoiceListener choiceListener;
    private GameStateListener gameStateListener;
    private Platform platform;

    public WordAdventureGame(ResultCallback resultCallback, SignInService signInService,
                             Rankable rankable, AchievementReporter reporter,
                             WordChecker wordChecker, ChoiceListener choiceListener,
                             GameStateListener gameStateListener, Platform platform) {
        this.resultCallback = resultCallback;
        this.signInService = signInService;
        this.rankable = rankable;
        this.reporter = reporter;
        this.wordChecker = wordChecker;
        this.choiceListener = choiceListener;
        this.gameStateListener = gameStateListener;
        this.platform = platform;
    }

    @Override
    public void create() {

        Gdx.app.debug("LifeCycleDebug", "OurGame.create");
        // Registered first, because code such as the dialogs reads services through
        // ScreenManager.getInstance().getGame().
        ScreenManager.getInstance().setGame(this);
        // The screen size is recorded before the menu is built, since ScreenLayout sizes such as
        // shortSide and longSide feed layout code like the dialogs' sizing.
        ScreenLayout.setScreenSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        ScreenManager.getInstance().setScreen(new MainMenuScreen());
    }

    @Override
    public void setScreen(Screen screen) {
        Gdx.app.debug("LifeCycleDebug", "setScreen() in OurGame");
        super.setScreen(screen);
    }

    public ResultCallback getResultCallback() {
        return resultCallback;
    }

    public SignInService getSignInService() {
        return signInService;
    }

    public WordChecker getWordChecker() {
        return wordChecker;
    }

    /**
     * Can be null; every report call in MarketDialog checks for null first.
     */
    public AchievementReporter getReporter() {
        return reporter;
    }

    public ChoiceListener getChoiceListener() {
        return choiceListener;
    }

    public GameStateListener getGameStateListener() {
        return gameStateListener;
    }

    public Platform getPlatform() {
        return platform;
    }

}
