/*
 * A scene2d Image for one letter tile that stores its letter, its grid row and column, and some
 * state flags. Its animations are built from pooled actions obtained from ActionFactory. Some of
 * them run a listener once they end: throwing the tile away, collapsing it, popping it in, a short
 * shake and a move. Tiles sort by letter through compareTo.
 */
package com.dralavia.wordadventure.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AlphaAction;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralavia.wordadventure.animation.ActionFactory;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;

public class GraphicCell extends Image implements Comparable {

	private char letter;

	protected int column;
	protected int row;

	private float size;
	private boolean locked;

	private boolean marked = false;
	private float offset = 0;

	private Drawable baseDrawable;
	private Action disturbAction;

	protected float gridX;
	protected float gridY;

	@Override
	public int compareTo(Object another) {
		// Casting means comparing against anything but a GraphicCell throws ClassCastException.
		return compareLetters((GraphicCell) another);
	}

	public GraphicCell() {
		buildDisturbAction();
	}

	public GraphicCell(Drawable baseDrawable, int column, int row, float x,
			float y, int size, char letter) {
		this();
		this.baseDrawable = baseDrawable;
		this.column = column;
		this.row = row;
		setX(x);
		setY(y);
		this.size = size;

		this.letter = letter;

		// The base drawable must be stored before resetAppearance, which applies it.
		setBaseDrawable(this.baseDrawable);

		resetAppearance();

		// Goes through the overridden setSize, which also updates size.
		setSize(size, size);
		setOrigin(size / 2, size / 2);
	}

	/**
	 * A quick bump: scale to 1.09 over 0.08 s, then back to 1 over 0.08 s.
	 */
	private void buildDisturbAction() {
		ScaleToAction up = ActionFactory.obtainScaleTo();
		up.setScale(1.09f);
		up.setDuration(.08f);
		ScaleToAction down = ActionFactory.obtainScaleTo();
		down.setScale(1f);
		down.setDuration(.08f);
		disturbAction = Actions.sequence(up, down);
	}

	public void disturb() {
		if (disturbAction != null) {
			// Removes any bump still running and adds a newly built one, so repeated calls restart
			// the effect instead of stacking copies.
			removeAction(disturbAction);
			buildDisturbAction();
			addAction(disturbAction);
			Gdx.app.debug("CELLS", "GraphicCell.disturbCell");
		}
	}

	public void throwAway(float toX, float toY, final AnimationListener listener) {

		throwAwayAfter(toX, toY, 0, listener);
	}

	/**
	 * Waits delay seconds, moves to the target over 0.5 s, then reports THROW_AWAY_ANIMATION; a
	 * null listener simply skips the report.
	 */
	public void throwAwayAfter(float toX, float toY, float delay,
			final AnimationListener listener) {

		addAction(Actions.sequence(
				Actions.delay(delay), Actions.moveTo(toX, toY, 0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onEvent(AnimationEvent.THROW_AWAY_ANIMATION);
						}
					}
				})));
	}

	public void collapseTo(final AnimationListener listener, float toX,
			float toY, float delay) {
		// With the origin at the bottom centre, the tile shrinks toward its base.
		setOrigin(getWidth() / 2f, 0);

		DelayAction initialDelay = ActionFactory.obtainDelay();
		initialDelay.setDuration(delay);

		MoveToAction moveTo = ActionFactory.obtainMoveTo();
		moveTo.setPosition(toX, toY);
		moveTo.setDuration(0.5f);

		ScaleToAction scaleTo = ActionFactory.obtainScaleTo();
		scaleTo.setDuration(0.5f);
		scaleTo.setScale(.3f);

		AlphaAction hideAction = ActionFactory.obtainAlpha();
		hideAction.setAlpha(0f);
		hideAction.setDuration(.4f);

		SequenceAction sequence = ActionFactory.obtainSequence();
		sequence.addAction(initialDelay);
		sequence.addAction(moveTo);
		sequence.addAction(hideAction);

		if (listener != null) {
			sequence.addAction(runListener(listener,
					AnimationEvent.THROW_AWAY_ANIMATION));
		}

		// The scale action is added on its own, so the shrink to 0.3 starts at once. The sequence
		// first waits the delay, then moves for 0.5 s, fades for 0.4 s and finally reports.
		addAction(sequence);
		addAction(scaleTo);
	}

	/**
	 * Runs one 0.5 s MoveTo with exp5Out easing, then reports MOVE_DOWN_ANIMATION if a listener is
	 * given.
	 */
	public void moveTo(final AnimationListener listener, float toX, float toY) {
		MoveToAction action = ActionFactory.obtainMoveTo();
		action.setPosition(getX(), getY());
		action.setDuration(0.5f);
		action.setInterpolation(Interpolation.exp5Out);

		setX(toX);
		setY(toY);

		SequenceAction sequence = ActionFactory.obtainSequence();
		sequence.addAction(action);
		if (listener != null) {
			sequence.addAction(runListener(listener,
					AnimationEvent.MOVE_DOWN_ANIMATION));
		}

		addAction(sequence);
	}

	/**
	 * Wraps the callback as a run action for use at the end of a sequence; callers pass only
	 * non-null listeners.
	 */
	private Action runListener(final AnimationListener listener,
			final AnimationEvent event) {
		return Actions.run(new Runnable() {

			@Override
			public void run() {
				listener.onEvent(event);
			}
		});
	}

	public void popIn(float delay) {
		// Scale starts at 0 so the tile stays invisible for the whole delay, then grows to full
		// size over 0.3 s.
		setScale(0f);

		DelayAction initialDelay = ActionFactory.obtainDelay();
		initialDelay.setDuration(delay);

		ScaleToAction scaleTo = ActionFactory.obtainScaleTo();
		scaleTo.setDuration(0.3f);
		scaleTo.setScale(1f);

		SequenceAction sequence = ActionFactory.obtainSequence();
		sequence.addAction(initialDelay);
		sequence.addAction(scaleTo);

		addAction(sequence);

	}

	public void setBaseDrawable(Drawable baseDrawable) {
		this.baseDrawable = baseDrawable;
	}

	public void resetAppearance() {
		setDrawable(baseDrawable);
		// White leaves the drawable untinted, which clears the yellow tint set by highlight.
		this.setColor(Color.WHITE);
	}

	public void highlight() {
		this.setColor(new Color(.996f, .843f, .153f, 1));
	}

	public int getColumn() {
		return column;
	}

	public int getRow() {
		return row;
	}

	public float getSize() {
		return size;
	}

	/**
	 * Keeps size equal to the width whenever the actor is resized.
	 */
	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		this.size = width;
	}

	public void resize(float width) {
		setSize(width, width);
		// Stores the rounded width, overwriting the unrounded value that setSize just stored; a
		// width of 40.6 leaves size at 41.
		this.size = Math.round(width);
	}

	public void reset() {
	}

	public boolean isMarked() {
		return marked;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public void setLetter(char letter) {
		this.letter = letter;
	}

	public char getLetter() {
		return this.letter;
	}

	public void setOffset(float offset) {
		this.offset = offset;
	}

	public void setGridPosition(float gridX, float gridY) {
		this.gridX = gridX;
		this.gridY = gridY;
	}

	public void setGridX(float gridX) {
		this.gridX = gridX;
	}

	public void setGridY(float gridY) {
		this.gridY = gridY;
	}

	public float getGridX() {
		return gridX;
	}

	public float getGridY() {
		return gridY;
	}

	/**
	 * Difference of char codes: negative, zero or positive as this letter sorts before, equal to
	 * or after the other; 'A' against 'C' gives -2.
	 */
	public int compareLetters(GraphicCell cell) {
		return letter - cell.letter;
	}

	public boolean isLocked() {
		return locked;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
