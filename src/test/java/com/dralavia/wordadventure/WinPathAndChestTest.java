/*
 * Plays full wins and a chest opening on the game built by HintsAndFailPathTest, using its
 * reflection and input helpers. The tests run by @Order, 1, 2 and then 3, not in the order they
 * are written. They share the singletons CoinsManager, StarsManager and MapScreen, so coin totals
 * and node states carry from one test to the next. Test 1 wins node 0 and works each button of the
 * win dialog. Test 2 wins node 3. Test 3 fills nodes 0 to 7 with stars and clicks the chest at
 * node 8.
 */
package com.dralavia.wordadventure;

import static com.dralavia.wordadventure.HintsAndFailPathTest.field;
import static com.dralavia.wordadventure.HintsAndFailPathTest.game;
import static com.dralavia.wordadventure.HintsAndFailPathTest.play;
import static com.dralavia.wordadventure.HintsAndFailPathTest.swipe;
import static com.dralavia.wordadventure.HintsAndFailPathTest.tap;
import static com.dralavia.wordadventure.HintsAndFailPathTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.challenge.ChallengeType.BoxTier;
import com.dralavia.wordadventure.level.ChallengeState;
import com.dralavia.wordadventure.level.LevelCompletedDialog;
import com.dralavia.wordadventure.level.LevelGraph;
import com.dralavia.wordadventure.level.MapScreen;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A challenge won in time and a chest opened, on the game as HintsAndFailPathTest builds it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WinPathAndChestTest {

	@BeforeAll
	static void startGame() {
		// Builds, or reuses, the single game instance the other test class sets up.
		HintsAndFailPathTest.startGame();
	}

	@Test
	@Order(1)
	void aChallengeWonInTimeSavesStarsUnlocksTheNextNodeAndItsDialogButtonsWork() {
		win(0, "cat", "dog", "sun"); // WRITE_N_WORDS: three words
		// A three-star win, with starCount 3 below, is stored as 30.
		assertEquals(30, StarsManager.getInstance().getStars(0));
		assertEquals(ChallengeState.ACTIVE, graph().getNodes().get(1).getResult());
		// The first 3-star win pays an achievement's 5 coins: the header shows them.
		assertEquals(25 + 5, CoinsManager.getInstance().getCoins());
		// The header shows 25 starting coins plus the 5 for the achievement.
		assertEquals("30", header());
		LevelCompletedDialog win = LevelCompletedDialog.getInstance();
		// The win dialog is shown on the map's UI stage, not on the challenge screen.
		assertSame(field(MapScreen.getInstance(), "uiStage"), win.getStage());
		assertEquals(3f, (float) field(win, "starCount"));

		// The second button of the dialog opens the store page through the mocked Net that TestGdx
		// returned.
		tap(win.getButtonTable().getChildren().get(1)); // Rate
		verify(HintsAndFailPathTest.net).openURI("market://details?id=com.dralavia.wordadventure");
		// Shows the win dialog for node 0 with three stars again before the next button is tapped.
		MapScreen.getInstance().onChallengeFinished(0, 3f, true);
		tap(win.getButtonTable().getChildren().get(0)); // Shop
		MarketDialog market = MarketDialog.getInstance();
		assertSame(field(MapScreen.getInstance(), "uiStage"), market.getStage());
		// So does the first purchase, 10 coins: the market's counter and the header show them.
		tap((Actor) field(market, "freezeButton"));
		// 30 coins, less the 25 spent on a freeze hint, plus the 10 for the first purchase, gives
		// 15.
		assertEquals(30 - 25 + 10, CoinsManager.getInstance().getCoins());
		// The market counter is read back from its digit images and must match the header.
		assertEquals("15", counter(market));
		assertEquals("15", header());
		market.hide();
		MapScreen.getInstance().onChallengeFinished(0, 3f, true);
		tap(win.getButtonTable().getChildren().get(2)); // Replay
		// Replay opens node 0 again.
		assertEquals(0, field(game.getScreen(), "challengeId"));
		MapScreen.getInstance().onChallengeFinished(0, 3f, true);
		// Next sits in the content table, not the button table, and opens node 1.
		tap(win.getContentTable().getChildren().get(2)); // Next
		assertEquals(1, field(game.getScreen(), "challengeId"));
	}

	@Test
	@Order(3)
	void aReachedChestOpensOncePaysItsCoinsAndUnlocksTheNodeBeyond() {
		MapScreen map = MapScreen.getInstance();
		// The map must be the current screen, since game.render below drives its animations.
		game.setScreen(map);
		// Thirty stars on each of nodes 0 to 7 make the chest at node 8 reachable once updateNodes
		// runs.
		for (int i = 0; i < 8; i++)
			StarsManager.getInstance().setStars(i, 30);
		map.updateNodes();
		// Before the chest opens, the node beyond it is still locked.
		assertEquals(ChallengeState.NOT_PASSED, graph().getNodes().get(9).getResult());
		int coins = CoinsManager.getInstance().getCoins();
		// The chest is the first FrameAnimatedButton among the map's node actors.
		Actor chest = ((List<?>) field(map, "nodeActors")).stream().map(Actor.class::cast)
				.filter(a -> a instanceof com.dralavia.wordadventure.level.FrameAnimatedButton).findFirst().get();
		// The chest is clicked twice, with 30 frames (3 s at the mocked delta) rendered after each
		// click so its animation and coin flight finish. The second click must not pay again.
		for (int i = 0; i < 2; i++) {
			InputEvent event = new InputEvent();
			event.setTarget(chest);
			((ClickListener) chest.getListeners().peek()).clicked(event, 0, 0);
			for (int f = 0; f < 30; f++)
				game.render();
		}
		// The wood achievement's reward is paid, then the chest's coins fly in and the header counts up to the total.
		assertEquals(coins + 5 + BoxTier.WOOD.getScore(), CoinsManager.getInstance().getCoins());
		assertEquals("" + CoinsManager.getInstance().getCoins(), header());
		// Unlocked exactly once, although the chest was clicked twice.
		verify(HintsAndFailPathTest.signIn, times(1)).unlockAchievement("CgkIja6YjN0ZEAIQDA");
		assertEquals(ChallengeState.PASSED, graph().getNodes().get(8).getResult());
		assertEquals(ChallengeState.ACTIVE, graph().getNodes().get(9).getResult());
	}

	/** COLLECT_N_LETTERS with three e's: a word holding more e's than are left still ends it. */
	@Test
	@Order(2)
	void aLastWordWithMoreOfTheLetterThanNeededEndsTheChallenge() {
		// "bee" leaves one e still to find, and "eye" holds two.
		win(3, "bee", "eye");
		assertEquals(30, StarsManager.getInstance().getStars(3));
	}

	/** Opens challenge n, presses Play and swipes each word along the top row, then waits for the map. */
	private static void win(int n, String... words) {
		// play opens node n's challenge screen, and its description table must be dismissed with
		// Play before swipes count.
		ChallengeMode mode = play(n);
		tap((Actor) field(field(mode, "descriptionTable"), "playButton"));
		for (String word : words)
			swipe(mode, word);
		// Renders frames until the game has gone back from the challenge to the map.
		waitFor(() -> {
			game.render();
			return game.getScreen() == MapScreen.getInstance();
		});
	}

	/** The number the map header shows. */
	private static String header() {
		return ((Label) field(field(MapScreen.getInstance(), "header"), "scoreLabel")).getText().toString();
	}

	/** The number the market's coin counter shows, one digit image each. */
	private static String counter(MarketDialog market) {
		// Each digit image is matched by identity against the ten compact number drawables. An
		// empty table gives "".
		String shown = "";
		for (Actor digit : ((Table) field(market, "coinsTable")).getChildren())
			for (int d = 0; d < 10; d++)
				if (((Image) digit).getDrawable() == PictureManager.getInstance().getCompactNumberDrawable(d))
					shown += d;
		return shown;
	}

	private static LevelGraph graph() {
		return (LevelGraph) field(MapScreen.getInstance(), "graph");
	}
}
