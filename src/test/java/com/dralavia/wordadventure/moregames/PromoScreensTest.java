/*
 * Tests PromoScreen and MoreGamesScreen against the local AdServer through the real AdLoader, with
 * the game and platform mocked so URL opens and screen changes can be verified. The setup loads
 * the picture atlases on the render thread and points the adserver.url system property at the port
 * the server bound. Every scene2d access goes through onRender, which posts the call to the render
 * thread and waits for its result; waitFor repeats such a call until a condition holds. The
 * screens fill in asynchronously, so tests wait for rows and pictures before asserting.
 */
package com.dralavia.wordadventure.moregames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.isA;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dralavia.wordadventure.BaseScreen;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.Platform;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.TestGdx;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.WordAdventureGame;
import com.dralavia.wordadventure.menu.MainMenuScreen;
import com.dralavia.wordadventure.promo.AdLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import adserver.AdServer;

/** The promo and more-games screens against the house-ad stand-in, through the real AdLoader. */
class PromoScreensTest {

	private static HttpServer server;
	/**
	 * ScreenManager hands screen changes to this mock, so the ESCAPE test can count setScreen
	 * calls.
	 */
	private static final WordAdventureGame game = mock(WordAdventureGame.class);
	/**
	 * Receives openUrl, so install and row taps can be checked without a real platform.
	 */
	private static final Platform platform = mock(Platform.class);

	@BeforeAll
	static void start() throws Exception {
		TestGdx.start();
		ScreenLayout.setScreenSize(480, 800);
		// Textures need the GL context, so the atlases are created on the render thread.
		onRender(() -> PictureManager.init(new TextureAtlas(Gdx.files.internal("images/images.atlas")),
				new TextureAtlas(Gdx.files.internal("images/light_challenge/light_letters.atlas"))));
		when(game.getPlatform()).thenReturn(platform);
		ScreenManager.getInstance().setGame(game);
		// Port 0 takes any free port; the data folder is resolved against the working directory.
		server = AdServer.start(0, new File("stubs/adserver"));
		// Set after the server starts, so the URL carries the port it actually bound.
		System.setProperty("adserver.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@AfterAll
	static void stop() {
		server.stop(0);
		System.clearProperty("adserver.url");
		// Ends the application, and with it the render thread that onRender posts to.
		Gdx.app.exit();
	}

	@Test
	void promoShowsOneHouseAdAndInstallOpensItsUrl() throws Exception {
		PromoScreen promo = onRender(PromoScreen::new);
		// Waits until the picture image holds a TextureRegionDrawable, the drawable the downloaded
		// picture is shown with.
		waitFor(() -> promo.pictureImage.getDrawable() instanceof TextureRegionDrawable);
		String name = onRender(() -> promo.nameLabel.getText().toString());
		// The server picks one game by weight, so either name can come back; the name is passed as
		// the failure message.
		assertTrue(name.equals("Letter Tower") || name.equals("Number Maze"), name);
		assertTrue(onRender(() -> promo.installButton.isVisible()));
		// Firing the ChangeEvent directly runs the button's listener without a touch.
		onRender(() -> promo.installButton.fire(new ChangeListener.ChangeEvent()));
		verify(platform).openUrl(name.equals("Letter Tower") ? "https://example.com/games/letter-tower"
				: "https://example.com/games/number-maze");
	}

	@Test
	void moreGamesListsEveryGameAndATapOpensItsUrl() throws Exception {
		MoreGamesScreen moreGames = onRender(MoreGamesScreen::new);
		// Waits both for the three rows and for every row's picture, because the rows can appear
		// before their images arrive.
		waitFor(() -> moreGames.list.getChildren().size == 3 && allPicturesLoaded(moreGames));
		Button third = onRender(() -> (Button) moreGames.list.getChildren().get(2));
		// Child 1 of a row is its label and child 0 its image, as allPicturesLoaded also assumes.
		assertEquals("Color Drop", onRender(() -> ((Label) third.getChildren().get(1)).getText().toString()));
		onRender(() -> third.fire(new ChangeListener.ChangeEvent()));
		verify(platform).openUrl("https://example.com/games/color-drop");
	}

	@Test
	void failedConnectionLeavesBothScreensUsable() throws Exception {
		int deadPort;
		// The socket is closed on leaving the block, so nothing listens on this port and
		// connections to it are refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			deadPort = socket.getLocalPort();
		}
		System.setProperty("adserver.url", "http://127.0.0.1:" + deadPort + "/");
		try {
			PromoScreen promo = onRender(PromoScreen::new);
			MoreGamesScreen moreGames = onRender(MoreGamesScreen::new);
			// A fixed wait, not a poll, since a failed load leaves nothing visible to wait for.
			Thread.sleep(500);
			for (BaseScreen screen : new BaseScreen[] {promo, moreGames}) {
				// Each screen becomes current, renders one frame and takes ESCAPE, so the mocked
				// game gets one setScreen per screen, two in all.
				onRender(() -> {
					ScreenManager.getInstance().setScreen(screen);
					screen.render(0.016f);
					return screen.keyDown(Input.Keys.ESCAPE);
				});
			}
			assertFalse(onRender(() -> promo.installButton.isVisible()));
			assertEquals(0, (int) onRender(() -> moreGames.list.getChildren().size));
			verify(game, times(2)).setScreen(isA(MainMenuScreen.class));
		} finally {
			// Restored even on failure, so the other tests, whatever their order, reach the live
			// server.
			System.setProperty("adserver.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		}
	}

	@Test
	void aPictureLargerThanTheDownloadBufferEndsItsDownload() throws Exception {
		// Sends 1,100,000 zero bytes, more than the loader's download buffer, as the test's name
		// requires.
		HttpServer big = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		CompletableFuture<Boolean> served = new CompletableFuture<>();
		big.createContext("/", exchange -> {
			// Completed when the request arrives, which shows the download actually reached the
			// server.
			served.complete(true);
			exchange.sendResponseHeaders(200, 1100000);
			exchange.getResponseBody().write(new byte[1100000]);
			exchange.close();
		});
		big.start();
		try {
			new AdLoader().downloadImage("http://127.0.0.1:" + big.getAddress().getPort() + "/big.png");
			served.get(10, TimeUnit.SECONDS);
			// Polls every thread of the JVM until none is inside downloadBytes, so the download
			// loop must return instead of hanging.
			waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
					.noneMatch(frame -> frame.getMethodName().equals("downloadBytes")));
		} finally {
			big.stop(0);
		}
	}

	private static boolean allPicturesLoaded(MoreGamesScreen screen) {
		for (Actor row : screen.list.getChildren())
			if (!(((Image) ((Button) row).getChildren().get(0)).getDrawable() instanceof TextureRegionDrawable))
				return false;
		return true;
	}

	/**
	 * An exception from the call fails the future, so get rethrows it as an ExecutionException; a
	 * call that never runs gives a TimeoutException after 10 s.
	 */
	private static <T> T onRender(Callable<T> call) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		return result.get(10, TimeUnit.SECONDS);
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each poll can itself wait up to 10 s, and the deadline is only checked after a false
		// result, so a hang can take longer than 10 s to fail.
		long end = System.currentTimeMillis() + 10000;
		while (!onRender(condition)) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
