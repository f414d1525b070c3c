/*
 * Gives libGDX's Screen lifecycle, raw InputProcessor events and GestureListener gestures one
 * shared set of empty defaults, so a subclass overrides only the callbacks it uses. Every boolean
 * handler returns false, which tells libGDX the event was not consumed; inside an InputMultiplexer
 * the next processor therefore still receives it. Because the class implements both input
 * interfaces, one object can be set as the input processor and also passed to a GestureDetector as
 * its listener.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

/**
 * Base of the screens and their input handlers: every screen, input and gesture callback does
 * nothing and leaves the event unhandled. dispose() stays empty, so a screen that is reused after
 * ScreenManager disposes it keeps working.
 */
public class BaseScreen implements Screen, InputProcessor, GestureDetector.GestureListener {

	@Override
	public void show() {
	}

	@Override
	public void render(float delta) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}

	/**
	 * Subclasses that handle a key return true here so later processors in a multiplexer skip it.
	 */
	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	/**
	 * This float overload comes from GestureListener and is separate from the int touchDown above
	 * that InputProcessor declares, so overriding one leaves the other returning false.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	/**
	 * pinchStop has no return value, so it cannot report whether the event was handled.
	 */
	@Override
	public void pinchStop() {
	}
}
