package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

/**
 * Singleton that owns the current screen. setGame must be called before any screen switch.
 */
public class ScreenManager {

	private static ScreenManager sInstance;
	private WordAdventureGame game;
	private Screen mCurrentScreen;

	private ScreenManager() {
		game = null;
	}

	public void setGame(WordAdventureGame game) {
		this.game = game;
	}

	public static ScreenManager getInstance() {
		if (sInstance == null)
			sInstance = new ScreenManager();
		return sInstance;
	}

	/**
	 * The previous screen is paused and disposed before the new one is created, so it must not be
	 * reused after switching.
	 */
	public void setScreenType(ScreenType type) {
		// Unload and dispose current screen if loaded
		if (mCurrentScreen == null) {
			Gdx.app.debug("LifeCycleDebug", "mCurrentScreen = null");

		} else {
			mCurrentScreen.pause();
			mCurrentScreen.dispose();

		}

		Gdx.app.debug("LifeCycleDebug", "SetScreen");
		// Assign and load new screen
		mCurrentScreen = type.createScreen();
		game.setScreen(mCurrentScreen);
	}

	public void setScreen(Screen screen) {
		// Unload and dispose current screen if loaded
		if (mCurrentScreen != null) {
			mCurrentScreen.pause();
			mCurrentScreen.dispose();

		} else {
			Gdx.app.debug("LifeCycleDebug", "mCurrentScreen = null");
		}

		// Assign and load new screen
		mCurrentScreen = screen;

		game.setScreen(mCurrentScreen);
	}

	/**
	 * Exits the app
	 */
	public void exitApp() {
		// Drops the reference without pausing or disposing the screen.
		mCurrentScreen = null;
		Gdx.app.exit();
	}

	public WordAdventureGame getGame() {
		return game;
	}
}
