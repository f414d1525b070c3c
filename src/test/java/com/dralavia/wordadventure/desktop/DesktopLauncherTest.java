/*
 * Drives the desktop build of the game from start to exit as a player would. The one-time setup
 * starts a headless application through TestGdx, swaps in a mocked Input that remembers whatever
 * processor a screen sets, and spies on the logger. It then builds the game with
 * DesktopLauncher.createGame and renders frames until the main menu's InputMultiplexer is
 * attached. Each test taps actors at their screen position, or sends ESCAPE to the current
 * processor, and checks the resulting screen, logged lines or opened URIs. All tests share one
 * game, its screens and the static mocks, so order matters: the menu-start checks run first and
 * the exit test runs last.
 */
package com.dralavia.wordadventure.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.startsWith;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.dralavia.wordadventure.HelpScreen;
import com.dralavia.wordadventure.MarketDialog;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.RateDialog;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.SignInDialog;
import com.dralavia.wordadventure.TestGdx;
import com.dralavia.wordadventure.WordAdventureGame;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.challenge.DescriptionPanel;
import com.dralavia.wordadventure.level.IndexedImageButton;
import com.dralavia.wordadventure.level.MapScreen;
import com.dralavia.wordadventure.menu.MainMenuScreen;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The desktop game as the launcher builds it, played through the screens' own input processors. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DesktopLauncherTest {

	/**
	 * Taken once when the class loads; the sign-in and store checks expect a signed-in player and
	 * an opened URI only when this is true.
	 */
	private static final boolean ONLINE = new DesktopWordChecker().isNetworkAvailable();
	/**
	 * Checked with Mockito's verify, so whatever TestGdx.start returns must be a mock or spy.
	 */
	private static Net net;
	private static ApplicationLogger log;
	private static WordAdventureGame game;
	/**
	 * The processor last passed to Gdx.input.setInputProcessor; the mocked Input both writes and
	 * reads this field.
	 */
	private static InputProcessor processor;

	@BeforeAll
	static void start() {
		net = TestGdx.start();
		// The headless backend drops the input processor: this Input keeps it, as the desktop's does.
		Gdx.input = mock(Input.class);
		// setInputProcessor returns void, so the value the answer returns is ignored; the answer
		// only stores the argument.
		doAnswer(call -> processor = call.getArgument(0)).when(Gdx.input).setInputProcessor(any());
		when(Gdx.input.getInputProcessor()).thenAnswer(call -> processor);
		// A spy still passes every line to the real logger, while letting verify(log).log check
		// tags and messages.
		log = spy(Gdx.app.getApplicationLogger());
		Gdx.app.setApplicationLogger(log);
		// The lifecycle is driven by hand: create runs once, then each game.render() call is one
		// frame.
		game = DesktopLauncher.createGame();
		game.create();
		// The menu attaches its input once the assets are loaded and the loading bar has finished.
		for (int i = 0; i < 2000 && !(Gdx.input.getInputProcessor() instanceof InputMultiplexer); i++)
			game.render();
		// Gives the menu's actions up to 60 × 1/30 = 2 s of stage time, which the alpha check in
		// the first test relies on.
		render(60); // the stage acts at most 1/30 s a frame
	}

	@Test
	@Order(1)
	void startLoadsAndFadesInTheMenuAndRateOpensTheStore() {
		assertEquals(480, ScreenLayout.screenWidth);
		assertEquals(800, ScreenLayout.longSide);
		assertInstanceOf(MainMenuScreen.class, game.getScreen());
		// Called for its effect alone: the test fails here if getting the instance throws.
		PictureManager.getInstance();
		// Every top-level Button and Table of the menu's first stage must have finished fading in
		// to full opacity.
		for (Actor actor : stage(0).getActors())
			if (actor instanceof Button || actor instanceof Table)
				assertEquals(1, actor.getColor().a);
		assertEquals(ONLINE, game.getSignInService().isSignedIn());

		// A fresh dialog, not added to any stage; toggle fires the button's ChangeEvent, so its
		// listener runs without a touch.
		Button rate = (Button) RateDialog.createRateDialog(false).getButtonTable().getChildren().get(0);
		rate.toggle();
		if (ONLINE)
			verify(net).openURI("market://details?id=com.dralavia.wordadventure");
		else
			verify(net, never()).openURI(anyString());
	}

	@Test
	void playShowsTheHelpOnceThenTheMapWhoseNodeOpensItsChallengeAndBackGoesMenuWard() {
		click(button(stage(0), 0));
		assertInstanceOf(HelpScreen.class, game.getScreen());
		// Seven taps, one per help page; one more or fewer would leave the help up or tap the map
		// instead.
		for (int page = 1; page <= 7; page++)
			click(button(stage(0), 2)); // next on pages 1-6, finish on page 7
		assertSame(MapScreen.getInstance(), game.getScreen());

		// Takes the first actor whose class is exactly IndexedImageButton and whose scale is 1; if
		// none matches, nothing is tapped and the ChallengeMode assertion fails.
		for (Actor actor : stage(2).getActors())
			if (actor.getClass() == IndexedImageButton.class && actor.getScaleX() == 1) {
				click(actor);
				break;
			}
		assertInstanceOf(ChallengeMode.class, game.getScreen());
		assertTrue(stage(0).getActors().select(a -> a instanceof DescriptionPanel).iterator().hasNext());
		// Each ESCAPE goes one screen back: challenge to map, then map to menu.
		Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
		assertSame(MapScreen.getInstance(), game.getScreen());
		Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
		assertInstanceOf(MainMenuScreen.class, game.getScreen());

		// The second Play skips the help and goes straight to the map.
		click(button(stage(0), 0));
		assertSame(MapScreen.getInstance(), game.getScreen());
	}

	@Test
	void shopOpensTheMarket() {
		// A fresh menu, so the result does not depend on the screen earlier tests left.
		ScreenManager.getInstance().setScreen(new MainMenuScreen());
		click(button(stage(0), 1));
		assertSame(stage(0), MarketDialog.getInstance().getStage());
	}

	@Test
	void googlePlaySignsInAndOutAndShowsLeaderboardsAndAchievements() {
		ScreenManager.getInstance().setScreen(new MainMenuScreen());
		// The first stage actor whose class is exactly Table, then its second child; with no such
		// Table, next() throws NoSuchElementException.
		Actor googlePlay = ((Table) stage(0).getActors().select(a -> a.getClass() == Table.class).iterator().next()).getChildren().get(1);
		click(googlePlay);
		if (!ONLINE) {
			verify(log).log("Message", "No internet connection.");
			return;
		}
		// peek gives the last actor added to the stage, which is the dialog the tap just opened.
		SignInDialog dialog = (SignInDialog) stage(0).getActors().peek();
		click(dialog.getButtonTable().getChildren().get(0)); // signed in at the menu's start: signs out
		assertTrue(!game.getSignInService().isSignedIn());
		click(dialog.getButtonTable().getChildren().get(0));
		assertTrue(game.getSignInService().isSignedIn());
		click(dialog.getContentTable().getChildren().get(0));
		verify(log).log(eq("GamesServices"), startsWith("leaderboards of "));
		// The same dialog instance must be back on a stage here, because click reads the actor's
		// stage to place the tap.
		click(googlePlay);
		click(dialog.getContentTable().getChildren().get(1));
		verify(log).log(eq("GamesServices"), startsWith("achievements of "));
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void escapeOnTheMenuExits() throws InterruptedException {
		ScreenManager.getInstance().setScreen(new MainMenuScreen());
		// Counted down when the application disposes its lifecycle listeners, which shows that
		// ESCAPE really ended the application.
		CountDownLatch exited = new CountDownLatch(1);
		Gdx.app.addLifecycleListener(new LifecycleListener() {
			public void pause() {
			}

			public void resume() {
			}

			public void dispose() {
				exited.countDown();
			}
		});
		Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
		assertTrue(exited.await(10, TimeUnit.SECONDS));
	}

	private static void render(int frames) {
		for (int i = 0; i < frames; i++)
			game.render();
	}

	/** The stage at the given place of the current screen's input multiplexer. */
	private static Stage stage(int index) {
		// Throws ClassCastException when the current processor is not a multiplexer.
		return (Stage) ((InputMultiplexer) Gdx.input.getInputProcessor()).getProcessors().get(index);
	}

	/** The plain Buttons of a stage in order: the menu's Play, Shop, Help; the help's menu, previous, next/finish. */
	private static Actor button(Stage stage, int index) {
		// Only actors of exactly class Button count, so subclasses are skipped; i++ compares
		// before it increments, e.g. index 2 matches the third plain Button.
		int i = 0;
		for (Actor actor : stage.getActors())
			if (actor.getClass() == Button.class && i++ == index)
				return actor;
		throw new AssertionError("no button " + index);
	}

	/** Lets the actions run for half a second, then taps the actor's centre through the current input processor. */
	private static void click(Actor actor) {
		// Up to 15 × 1/30 s of actions settle first, so a moving or fading actor has reached its
		// place before its position is read.
		render(15);
		// Maps the actor's centre from local to stage to screen coordinates; the screen's y axis
		// points down, as touchDown expects.
		Vector2 at = actor.getStage().stageToScreenCoordinates(
				actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
		InputProcessor input = Gdx.input.getInputProcessor();
		// A press and a release at one point with pointer 0 is what makes a scene2d button report
		// a click.
		input.touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
		input.touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
	}
}
