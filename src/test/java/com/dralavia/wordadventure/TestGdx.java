/*
 * Stands up the libGDX headless backend for tests, with mocks put in place of the parts it cannot
 * supply. The HeadlessApplication is built only on the first call, with its preferences in a
 * per-process folder under target. Every call then installs new mocks: a 480x800 Graphics with a
 * fixed frame delta, a GL20 that reports every shader as compiled and linked, and a Net. The
 * caller gets that Net back so it can verify the URLs opened through it.
 */
package com.dralavia.wordadventure;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.nio.file.Paths;

/** The headless backend at the game's 480x800 window, with a GL that compiles and links every shader. */
public final class TestGdx {

	private TestGdx() {
	}

	/** Starts the backend once per test JVM, with fresh preferences; returns the mocked Net that URLs are opened through. */
	public static Net start() {
		// Only the first call builds the backend; later calls just replace the mocks below.
		if (Gdx.app == null) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			// The backend keeps preferences relative to the home folder: point it at a new folder in target/.
			config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
					.relativize(Paths.get("target", "prefs-" + ProcessHandle.current().pid()).toAbsolutePath()) + "/";
			// Building the HeadlessApplication fills Gdx.app, Gdx.files and the rest of the
			// backend statics.
			new HeadlessApplication(new ApplicationAdapter() {}, config);
		}
		Graphics graphics = mock(Graphics.class);
		when(graphics.getWidth()).thenReturn(480);
		when(graphics.getHeight()).thenReturn(800);
		// Each frame advances by 0.1 s, so 30 rendered frames stand for 3 seconds of game time.
		when(graphics.getDeltaTime()).thenReturn(0.1f);
		Gdx.graphics = graphics;
		// A single default answer covers every GL20 method, with no stubbing per call.
		Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
			String name = invocation.getMethod().getName();
			// Shader and program status queries write 1 into the caller's buffer for compile and
			// link status, so shader setup sees success; other queries leave the buffer untouched.
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = invocation.getArgument(1);
				if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
					((IntBuffer) invocation.getArgument(2)).put(0, 1);
				return null;
			}
			// Every other int-returning GL call answers 1, so generated handles and counts are
			// never zero; all other methods return null.
			return invocation.getMethod().getReturnType() == int.class ? 1 : null;
		});
		// A new Net mock on each call, so verifications count only the calls made since the last
		// start.
		Gdx.net = mock(Net.class);
		return Gdx.net;
	}
}
