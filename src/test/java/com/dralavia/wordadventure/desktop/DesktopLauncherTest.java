package com.dralavia.wordadventure.desktop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.RateDialog;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.WordAdventureGame;
import com.dralavia.wordadventure.menu.MainMenuScreen;

import java.nio.IntBuffer;

import org.junit.jupiter.api.Test;

class DesktopLauncherTest {

	/** GL that creates objects and compiles and links every shader. */
	private static GL20 mockGl() {
		return mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = invocation.getArgument(1);
				if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
					((IntBuffer) invocation.getArgument(2)).put(0, 1);
				return null;
			}
			return invocation.getMethod().getReturnType() == int.class ? 1 : null;
		});
	}

	@Test
	void startShowsTheMenuAtTheWindowSizeAndRateOpensTheStore() {
		HeadlessApplication app = new HeadlessApplication(new ApplicationAdapter() {});
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		when(graphics.getDeltaTime()).thenReturn(0.1f);
		Gdx.graphics = graphics;
		Gdx.gl = Gdx.gl20 = mockGl();
		Net net = mock(Net.class);
		Gdx.net = net;

		WordAdventureGame game = DesktopLauncher.createGame();
		game.create();
		assertEquals(480, ScreenLayout.screenWidth);
		assertEquals(800, ScreenLayout.longSide);
		assertInstanceOf(MainMenuScreen.class, game.getScreen());

		for (int i = 0; i < 1000 && !loaded(); i++)
			game.render();
		Button rate = (Button) RateDialog.createRateDialog(false).getButtonTable().getChildren().get(0);
		rate.toggle();
		if (new DesktopWordChecker().isEmpty())
			verify(net).openURI("market://details?id=com.dralavia.wordadventure");
		else
			verify(net, never()).openURI(anyString());
		app.exit();
	}

	private static boolean loaded() {
		try {
			PictureManager.getInstance2();
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
