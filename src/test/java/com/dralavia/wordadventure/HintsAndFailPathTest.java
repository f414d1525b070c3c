/*
 * Drives the real game end to end: startGame() builds WordAdventureGame with the desktop platform
 * and stub services, and the static helpers below open challenges, tap actors, swipe words and
 * read private fields by reflection. The game, coins and mocks are static and shared, also with
 * ChallengeViewTest. Each test therefore leaves coins, hints, stars and the current screen as
 * later tests find them, and some tests restore what they change. The mocked Net and WordChecker
 * let tests verify opened URLs and user messages.
 */
package com.dralavia.wordadventure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.challenge.ChallengeHolder;
import com.dralavia.wordadventure.challenge.ChallengeLoader;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.grid.LetterTile;
import com.dralavia.wordadventure.challenge.SkipChallengeDialog;
import com.dralavia.wordadventure.desktop.DesktopPlatform;
import com.dralavia.wordadventure.level.GameOverDialog;
import com.dralavia.wordadventure.level.MapScreen;
import com.dralavia.wordadventure.stub.Analytics;
import com.dralavia.wordadventure.stub.ConsentSettings;
import com.dralavia.wordadventure.stub.Interstitial;
import com.dralavia.wordadventure.stub.RewardedVideo;
import com.dralavia.wordadventure.ui.GameTimerPanel;
import com.security.crypto.codec.impl.Base64Codec;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The fail dialogs, the hints, the market and the achievements, on the game as the desktop launcher builds it. */
class HintsAndFailPathTest {

	/**
	 * The Net that TestGdx.start() returns; tests verify the URIs opened through it.
	 */
	static Net net;
	static WordAdventureGame game;
	static SignInService signIn = mock(SignInService.class);
	static WordChecker messages = mock(WordChecker.class);
	/**
	 * Holds the last processor the game set, because Gdx.input is a mock that stores nothing
	 * itself.
	 */
	static InputProcessor[] input = new InputProcessor[1];
	static CoinsManager coins;

	@BeforeAll
	static void startGame() {
		net = TestGdx.start();
		Gdx.input = mock(Input.class);
		// These two stubs make the mock behave like real input: set stores the processor and get
		// returns it, so touch() reaches whatever the game installed last.
		doAnswer(i -> input[0] = i.getArgument(0)).when(Gdx.input).setInputProcessor(any());
		when(Gdx.input.getInputProcessor()).thenAnswer(i -> input[0]);
		// isNetworkAvailable() answers true in every test.
		when(messages.isNetworkAvailable()).thenReturn(true);
		DesktopPlatform platform = new DesktopPlatform(new Interstitial(), new ConsentSettings());
		game = new WordAdventureGame(null, signIn, null, new Analytics(), messages, new RewardedVideo(), platform, platform);
		game.create();
		// Frames are rendered until PictureManager.getInstance() stops throwing, for up to 20 s,
		// so the pictures the tests use are ready.
		waitFor(() -> {
			game.render();
			try {
				PictureManager.getInstance();
				return true;
			} catch (RuntimeException e) {
				return false;
			}
		});
		coins = CoinsManager.getInstance();
	}

	@BeforeEach
	void clear() {
		// The mocks are static, so without this a verify() could pass on a call made by an earlier
		// test.
		clearInvocations(messages, signIn);
	}

	@Test
	void timeUpShowsTheFailDialogOnceAndItsButtonsWork() {
		ChallengeMode mode = play(0);
		ContinuousModeSettings settings = ContinuousModeSettings.getInstance();
		// Zeroed so the assertion below counts only this test's failure.
		settings.resetFailedChallengesCount();
		// A view sends CHALLENGE_ENDED once per flashed cell: the challenge still ends once.
		mode.onEvent(AnimationEvent.CHALLENGE_ENDED);
		mode.onEvent(AnimationEvent.CHALLENGE_ENDED);
		// Ending the challenge returns to the map after some frames, and the fail dialog needs a
		// further 30 frames to appear.
		waitFor(() -> {
			game.render();
			return game.getScreen() == MapScreen.getInstance();
		});
		for (int i = 0; i < 30; i++)
			game.render();
		// One failure, although the event arrived twice.
		assertEquals(1, settings.getFailedChallengesCount());
		GameOverDialog fail = GameOverDialog.getInstance();
		assertNotNull(fail.getStage());

		// In the fail dialog, button 1 opens the store page, button 0 opens the market dialog and
		// button 2 uses a skip hint; content child 2 replays the challenge.
		tap(fail.getButtonTable().getChildren().get(1));
		verify(net).openURI("market://details?id=com.dralavia.wordadventure");
		tap(fail.getButtonTable().getChildren().get(0));
		assertNotNull(MarketDialog.getInstance().getStage());
		MarketDialog.getInstance().hide();

		// A new failure brings the dialog back for the next button.
		MapScreen.getInstance().onChallengeFinished(0, 0, false);
		tap(fail.getContentTable().getChildren().get(2));
		assertInstanceOf(ChallengeMode.class, game.getScreen());

		MapScreen.getInstance().onChallengeFinished(0, 0, false);
		// With one skip hint the tap spends it, and confirming the skip dialog gives challenge 0
		// its one star; with none left, the player gets the message instead.
		coins.setSkipHints(1);
		tap(fail.getButtonTable().getChildren().get(2));
		assertEquals(0, coins.getSkipHints());
		tap(dialog(fail.getStage(), SkipChallengeDialog.class).getButtonTable().getChildren().get(0));
		assertEquals(1, StarsManager.getInstance().getStars(0));
		tap(fail.getButtonTable().getChildren().get(2));
		verify(messages).showMessage("You don't have hints of this type");

		// Five failures in a row: the next challenge shows the reminder, whose "don't show again" is kept.
		settings.resetFailedChallengesCount();
		for (int i = 0; i < 5; i++)
			settings.incrementFailedChallengesCount();
		// The reminder appears on the description stage of the next challenge opened, and showing
		// it zeros the counter.
		ReminderDialog reminder = dialog((Stage) field(play(1), "descriptionStage"), ReminderDialog.class);
		assertEquals(0, settings.getFailedChallengesCount());
		// Content child 1 ticks don't show again, and button 0 closes the dialog.
		tap(reminder.getContentTable().getChildren().get(1));
		tap(reminder.getButtonTable().getChildren().get(0));
		assertTrue(settings.isDontShowAgain());
		for (int i = 0; i < 5; i++)
			settings.incrementFailedChallengesCount();
		assertEquals(null, find((Stage) field(play(1), "descriptionStage"), ReminderDialog.class));
		// Back to the map, so later tests start from it.
		ScreenManager.getInstance().setScreen(MapScreen.getInstance());
	}

	@Test
	void aFailAfterChallengeTenShowsTheRateDialogAboveTheFailDialog() {
		// A last-shown time of 0 makes the rate dialog due.
		ContinuousModeSettings.getInstance().setRateDialogLastShownTime(0);
		MapScreen.getInstance().onChallengeFinished(11, 0, false);
		Stage stage = GameOverDialog.getInstance().getStage();
		// peek() returns the last actor added, which is the one drawn above the fail dialog.
		RateDialog rate = assertInstanceOf(RateDialog.class, stage.getActors().peek());
		rate.hide();
		GameOverDialog.getInstance().hide();
	}

	@Test
	void withoutAReporterTheHintsTheSkipAndTheMarketStillWork() throws Exception {
		// reporter is private, so it is swapped out by reflection, and the finally block puts it
		// back because the game is shared.
		Field reporter = WordAdventureGame.class.getDeclaredField("reporter");
		reporter.setAccessible(true);
		Object analytics = reporter.get(game);
		reporter.set(game, null);
		try {
			ChallengeMode mode = play(1);
			Object hints = find(mode.stage, com.dralavia.wordadventure.ui.HintPanel.class);
			coins.setFreezeHints(1);
			coins.setSwapHints(1);
			tap((Actor) field(field(mode, "descriptionTable"), "playButton"));
			tap((Actor) field(hints, "freezeButton"));
			assertEquals(0, coins.getFreezeHints());
			((GameTimerPanel) field(mode, "timerPanel")).stopAnimation();
			tap((Actor) field(hints, "swapButton"));
			assertEquals(0, coins.getSwapHints());

			// Ten coins buy exactly one swap hint, the price the market test also shows.
			coins.setCoins(10);
			tap((Actor) field(MarketDialog.getInstance(), "swapButton"));
			assertEquals(1, coins.getSwapHints());

			MapScreen.getInstance().onChallengeFinished(1, 0, false);
			coins.setSkipHints(1);
			GameOverDialog fail = GameOverDialog.getInstance();
			tap(fail.getButtonTable().getChildren().get(2));
			tap(dialog(fail.getStage(), SkipChallengeDialog.class).getButtonTable().getChildren().get(0));
			assertEquals(1, StarsManager.getInstance().getStars(1));
		} finally {
			reporter.set(game, analytics);
		}
	}

	@Test
	void hintsUseOneEachOrOpenTheMarket() throws Exception {
		ChallengeMode mode = play(2);
		Object hints = find(mode.stage, com.dralavia.wordadventure.ui.HintPanel.class);
		coins.setFreezeHints(1);
		coins.setSwapHints(1);
		coins.setSkipHints(1);

		// Freeze: the countdown stops while the ice animation runs.
		tap((Actor) field(field(mode, "descriptionTable"), "playButton"));
		GameTimerPanel timer = (GameTimerPanel) field(mode, "timerPanel");
		// remainingTime is read by reflection before and after 1.5 s to show the clock runs before
		// the freeze.
		int start = (int) field(mode, "remainingTime");
		Thread.sleep(1500);
		assertTrue((int) field(mode, "remainingTime") < start);
		tap((Actor) field(hints, "freezeButton"));
		assertEquals(0, coins.getFreezeHints());
		// Once the freeze animation is running, the time must not move during the next 2.5 s.
		waitFor(timer::isAnimating);
		int left = (int) field(mode, "remainingTime");
		Thread.sleep(2500);
		assertEquals(left, (int) field(mode, "remainingTime"));
		timer.stopAnimation();

		// Swap: the two picked tiles trade letters, on the board and in the model.
		tap((Actor) field(hints, "swapButton"));
		assertEquals(0, coins.getSwapHints());
		// Opposite corners (0,0) and (4,4), so the board here is at least five by five.
		char first = mode.tiles[0][0].getLetter(), last = mode.tiles[4][4].getLetter();
		touch(mode, 0, 0);
		touch(mode, 4, 4);
		assertEquals(last, mode.tiles[0][0].getLetter());
		assertEquals(first, mode.tiles[4][4].getLetter());
		assertEquals(last, mode.model.getLetters()[0][0]);
		assertEquals(first, mode.model.getLetters()[4][4]);
		// resetAppearance must give the tile the drawable of its new letter, the same instance
		// that PictureManager hands out.
		mode.tiles[0][0].resetAppearance();
		assertSame(PictureManager.getInstance().getLetterDrawable(last), mode.tiles[0][0].getDrawable());

		// None left: the player is told and the market opens.
		tap((Actor) field(hints, "swapButton"));
		verify(messages).showMessage("You don't have hints of this type");
		// The market opens on the challenge's own stage.
		assertSame(mode.stage, MarketDialog.getInstance().getStage());
		MarketDialog.getInstance().hide();

		// Skip: confirmed, the challenge gets its one star and the map comes back.
		tap((Actor) field(hints, "skipButton"));
		tap(dialog(mode.stage, SkipChallengeDialog.class).getButtonTable().getChildren().get(0));
		assertEquals(0, coins.getSkipHints());
		assertEquals(1, StarsManager.getInstance().getStars(2));
		assertSame(MapScreen.getInstance(), game.getScreen());
	}

	@Test
	void theTimerPanelsSoundToggleSwitchesSoundOffAndOn() {
		// The toggle is flipped twice, so sound is on again for the other tests.
		Button sound = (Button) field(field(play(0), "timerPanel"), "soundButton");
		assertTrue(ContinuousModeSettings.getInstance().isSoundEnabled());
		tap(sound);
		assertTrue(sound.isChecked());
		assertFalse(ContinuousModeSettings.getInstance().isSoundEnabled());
		tap(sound);
		assertTrue(ContinuousModeSettings.getInstance().isSoundEnabled());
	}

	@Test
	void marketSellsHintsForCoinsUpToNineAndTheVideoPays() throws Exception {
		MarketDialog market = MarketDialog.getInstance();
		AchievementsManager.getInstance().unlockTenthAchievement();
		AchievementsManager.getInstance().unlockSeventhAchievement();
		// With 30 coins and 8 swap hints: the skip hint costs more than 30, a swap hint costs 10
		// and brings the count to 9, and a further one is refused without charge.
		coins.setCoins(30);
		coins.setSwapHints(8);
		tap((Actor) field(market, "skipButton"));
		verify(messages).showMessage("Not enough coins");
		assertEquals(30, coins.getCoins());
		tap((Actor) field(market, "swapButton"));
		assertEquals(9, coins.getSwapHints());
		assertEquals(20, coins.getCoins());
		tap((Actor) field(market, "swapButton"));
		verify(messages).showMessage("Maximum allowed number of hints exceeded");
		assertEquals(9, coins.getSwapHints());
		assertEquals(20, coins.getCoins());
		// Content child 1 starts the rewarded video, whose reward arrives later and raises the
		// coins from 20 to 30.
		tap(market.getContentTable().getChildren().get(1));
		waitFor(() -> coins.getCoins() == 30);
	}

	@Test
	void tenChallengesADayAndDayStreaksPayAndAreReported() throws Exception {
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		int before = coins.getCoins();
		// A streak of 2 up to yesterday and 9 passes today: one more pass makes 10 for the day and
		// extends the streak, unlocking two achievements and paying 30 + 10 coins.
		store(yesterday.get(Calendar.DAY_OF_YEAR), 2, today, 9);
		MapScreen.getInstance().onChallengeFinished(3, 2f, true);
		verify(signIn).unlockAchievement("CgkIja6YjN0ZEAIQAw");
		verify(signIn).unlockAchievement("CgkIja6YjN0ZEAIQBA");
		assertEquals(before + 30 + 10, coins.getCoins());

		// A streak of 6 up to yesterday grows to 7 and pays 100; today's count starts at 1, so the
		// ten-a-day reward does not come again.
		store(yesterday.get(Calendar.DAY_OF_YEAR), 6, today, 1);
		MapScreen.getInstance().onChallengeFinished(3, 2f, true);
		verify(signIn).unlockAchievement("CgkIja6YjN0ZEAIQAg");
		assertEquals(before + 30 + 10 + 100, coins.getCoins());
		// A second pass on the same day pays nothing more, because the streak was already counted
		// today.
		MapScreen.getInstance().onChallengeFinished(3, 2f, true);
		assertEquals(before + 30 + 10 + 100, coins.getCoins());
	}

	/** Stores the streak's last day and count and the day's passed challenges as AchievementsManager keeps them. */
	static void store(int lastDay, int days, int day, int passed) throws Exception {
		Base64Codec codec = new Base64Codec();
		// Values go through the codec with the game's key, the way AchievementsManager stores
		// them.
		codec.setKey(ScreenLayout.cipherKey);
		String name = AchievementsManager.class.getName();
		Preferences prefs = Gdx.app.getPreferences(name);
		// Each key is the class's full name plus a suffix, and each value is a decimal number
		// written as a string.
		prefs.putString(name + ".LAST_DAY_PREF_NAME", codec.encode("" + lastDay));
		prefs.putString(name + ".DAYS_COUNT_PREF_NAME", codec.encode("" + days));
		prefs.putString(name + ".CURR_DAY_PREF_NAME", codec.encode("" + day));
		prefs.putString(name + ".PASSED_CHALLENGES_COUNT_PREF_NAME", codec.encode("" + passed));
		// flush() persists the values before the manager reads them.
		prefs.flush();
	}

	/** Opens challenge n as the map and the fail dialog do. */
	static ChallengeMode play(int n) {
		// Loads challenge n and makes it the current screen; the returned mode is how tests reach
		// the board.
		ChallengeHolder holder = ChallengeLoader.getInstance().loadChallenge(n);
		ChallengeMode mode = new ChallengeMode(holder.getChallenge().getModel(), holder, n);
		ScreenManager.getInstance().setScreen(mode);
		return mode;
	}

	/** A tap on a board tile while the swap hint waits for its picks. */
	static void touch(ChallengeMode mode, int row, int column) {
		// Screen coordinates of the tile's centre: with boardLeft 10, tileSize 60 and gap 4,
		// column 4 gives 10 + 4 * 64 + 30 = 296; rows work the same way from boardTop.
		int x = (int) (mode.boardLeft + column * (mode.tileSize + mode.gap) + mode.tileSize / 2);
		int y = (int) (mode.boardTop + row * (mode.tileSize + mode.gap) + mode.tileSize / 2);
		// Down and up at the same point make a tap, sent through the processor the game set last.
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
	}

	/** Once the board takes input and the last word's letters have landed, a swipe of the word along the top row. */
	static void swipe(ChallengeMode mode, String word) {
		waitFor(() -> {
			game.render();
			return (boolean) field(mode, "inputEnabled");
		});
		// Thirty more frames let the falling letters land.
		for (int f = 0; f < 30; f++)
			game.render();
		// Only the model's top row is rewritten, so the swipe submits this word whatever letters
		// the tiles show.
		for (int i = 0; i < word.length(); i++)
			mode.model.getTileGrid()[0][i] = new LetterTile(word.charAt(i), 0);
		for (int i = 0; i < word.length(); i++)
			mode.touchDragged((int) (mode.boardLeft + i * (mode.tileSize + mode.gap) + mode.tileSize / 2),
					(int) (mode.boardTop + mode.tileSize / 2), 0);
		// Lifting the finger submits the dragged word.
		mode.touchUp(0, 0, 0, 0);
	}

	static void tap(Actor actor) {
		// clicked() is called directly on each ClickListener, with no stage and no hit test, so
		// hidden or covered actors receive the tap too. A Button fires its ChangeListeners through
		// its own ClickListener.
		InputEvent event = new InputEvent();
		event.setType(InputEvent.Type.touchUp);
		// toArray copies the listeners, so a listener that changes the list while running does not
		// disturb the loop.
		for (EventListener listener : actor.getListeners().toArray(EventListener.class))
			if (listener instanceof ClickListener)
				((ClickListener) listener).clicked(event, 0, 0);
	}

	static <T extends Dialog> T dialog(Stage stage, Class<T> type) {
		T dialog = find(stage, type);
		assertNotNull(dialog, type.getSimpleName());
		return dialog;
	}

	/**
	 * Only the stage's top-level actors are searched; the first match wins, and null means none
	 * was found.
	 */
	static <T> T find(Stage stage, Class<T> type) {
		for (Actor actor : stage.getActors())
			if (type.isInstance(actor))
				return type.cast(actor);
		return null;
	}

	static Object field(Object owner, String name) {
		// getDeclaredField sees only one class's own fields, so the walk up the chain also finds
		// inherited private fields; a name missing from every class fails with that name.
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass())
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		throw new AssertionError(name);
	}

	static void waitFor(BooleanSupplier condition) {
		// Polls every 10 ms for up to 20 s and fails with "timed out" after that; the condition
		// runs on the test thread, which is why callers render frames inside it.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
