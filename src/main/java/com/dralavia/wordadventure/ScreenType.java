/*
 * Maps each screen choice to a factory that builds a new screen on every createScreen call.
 * ScreenManager.setScreenType uses that screen to replace the current one. Challenge mode starts
 * with a new RandomLetterSet, null and 0.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Screen;
import com.dralavia.wordadventure.board.RandomLetterSet;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.moregames.MoreGamesScreen;
import com.dralavia.wordadventure.menu.MainMenuScreen;

public enum ScreenType {
	MAIN_MENU {
		protected Screen createScreen() {
			return createMainMenu();
		}

		protected MainMenuScreen createMainMenu() {
			return new MainMenuScreen();
		}

	},
	MORE_GAMES {
		protected Screen createScreen() {
			return createMoreGames();
		}

		protected MoreGamesScreen createMoreGames() {
			return new MoreGamesScreen();
		}

	},
	CHALLENGE_MODE {
		protected Screen createScreen() {
			return createChallengeMode();
		}

		protected ChallengeMode createChallengeMode() {
			return new ChallengeMode(new RandomLetterSet(), null, 0);
		}

	};

	protected abstract Screen createScreen();
}
