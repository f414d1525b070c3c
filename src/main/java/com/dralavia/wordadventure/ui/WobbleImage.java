/*
 * Board tile that can rock back and forth without end through a scene2d action, and can be set
 * straight again.
 */
package com.dralavia.wordadventure.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Board tile that can rock on its centre while the swap hint waits for two picks.
 */
public class WobbleImage extends GraphicCell {

	private Action wobbleAction;

	/**
	 * row and column are handed on unchanged into GraphicCell's (column, row) slots.
	 */
	public WobbleImage(Drawable baseDrawable, int row, int column, float x,
			float y, int size, char letter) {
		super(baseDrawable, row, column, x, y, size, letter);
	}

	/**
	 * Rocks the tile a few degrees either way until stopWobble() stops it.
	 */
	public void start() {
		// Stopping first means a second start() replaces the running action instead of adding
		// another forever loop.
		stopWobble();
		// One cycle goes to 6 degrees in 0.1 s, across to -6 in 0.2 s and back to 0 in 0.1 s, 0.4
		// s in all.
		wobbleAction = Actions.forever(Actions.sequence(
				Actions.rotateTo(6f, .1f), Actions.rotateTo(-6f, .2f),
				Actions.rotateTo(0f, .1f)));
		addAction(wobbleAction);
	}

	/**
	 * Stops the rocking and sets the tile straight again.
	 */
	public void stopWobble() {
		if (wobbleAction != null) {
			removeAction(wobbleAction);
			wobbleAction = null;
		}
		setRotation(0f);
	}
}
