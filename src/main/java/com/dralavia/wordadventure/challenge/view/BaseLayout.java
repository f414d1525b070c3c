/*
 * Holds the state every challenge layout shares: the target rectangle, a count indicator image, a
 * tile list, and a group of tracked actors that are hidden, faded in and faded out together.
 * Callers set the area with setArea and setAreaSize before layout, because subclasses compute
 * every position from those fields. Each update goes through startUpdate, which refuses further
 * updates once the challenge is finished or locked. Subclasses catch that refusal and stop.
 * Animations are built from scene2d actions and report back through AnimationListener events.
 */
package com.dralavia.wordadventure.challenge.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.animation.AnimationEvent;
import com.dralavia.wordadventure.animation.AnimationListener;
import com.dralavia.wordadventure.challenge.model.Challenge;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.List;

/**
 * Shared base for challenge layouts: the area to fill, the count indicator, and actors that
 * fade together. Placement reads the area set by setArea and setAreaSize.
 */
public abstract class BaseLayout implements Disposable {



	protected float areaX;
	protected float areaY;
	protected float areaWidth;
	protected float areaHeight;

	/**
	 * Gap between tiles, scaled with the screen diagonal; every placement formula in the
	 * subclasses uses it.
	 */
	protected final float spacing = ScaleHelper.scaleDiagonal(7f);

	/**
	 * Searched by moveTileToSlot for a tile with a matching letter; it stays null until setTiles
	 * is called.
	 */
	protected List<GraphicCell> tiles;

	protected AnimationListener listener;

	/**
	 * Set from challenge.checkCompleted in startUpdate; once true, later updates are refused.
	 */
	protected boolean finished = false;
	protected boolean locked = false;

	protected PictureManager assets = PictureManager.getInstance();

	protected Image indicator;


	private Array<Actor> actors;

	public BaseLayout() {
		indicator = new Image();
		actors = new Array<Actor>();
	}


	public void setArea(float x, float y) {
		this.areaX = x;
		this.areaY = y;
	}


	public void setAreaSize(float width, float height) {
		this.areaWidth = width;
		this.areaHeight = height;
	}


	public void setListener(AnimationListener listener) {
		this.listener = listener;
	}


	public void setTiles(List<GraphicCell> tiles) {
		this.tiles = tiles;
	}


	public abstract void layout(Stage stage, Challenge challenge);


	// puts the tile onto the tile with the same letter and throws it back to its grid position
	protected void moveTileToSlot(GraphicCell tile, AnimationListener listener) {
		if (tile == null) return;

		// Resets the tile to its grid position first, so the throw starts from there wherever
		// earlier animations left it.
		tile.setPosition(tile.getGridX(), tile.getGridY());

		// Takes the first listed tile with an equal letter. If none matches, the method returns
		// after the reset, with no animation and no listener call.
		GraphicCell target = null;
		for (GraphicCell cell : tiles) {
			if (cell.getLetter() == tile.getLetter()) {
				target = cell;
				break;
			}
		}

		if (target == null) return;

		float startX = tile.getX();
		float startY = tile.getY();

		// Jumps onto the target; throwAway then animates back to the saved grid position and hands
		// the listener on.
		tile.setPosition(target.getX(), target.getY());

		tile.throwAway(startX, startY, listener);

	}


	protected void pulseIndicator(final int count) {
		pulseIndicatorThen(count, null);
	}


	protected void pulseIndicatorThen(final int count, final AnimationListener listener) {
		// Grows to 1.2 and back, 0.2 seconds each way, three times, about 1.2 seconds in all. The
		// number image is swapped at each peak, while the indicator is enlarged.
		RepeatAction repeatAction =
			repeat(3, sequence(scaleTo(1.2f, 1.2f, 0.2f),
									    					run(new Runnable() {
								    							public void run() {
								    								indicator.setDrawable(assets.getNumberDrawable(count));
									    						}
									    					}),
									    				scaleTo(1.0f, 1.0f, 0.2f)));
		if (listener == null) {
			indicator.addAction(repeatAction);
		} else {
			// The listener runs after the whole repeat, so SCALE_ANIMATION fires once, after the
			// third pulse.
			indicator.addAction(sequence(repeatAction,
								    		 run(new Runnable() {
								    				public void run() {
								    					listener.onEvent(AnimationEvent.SCALE_ANIMATION);
									    			}
								    			})));
		}

	}


	public void hideActors() {
		for (Actor a: actors) {
			// Sets the start state at once, alpha 0 and scale 0.8, which fadeInActors then
			// animates back to 1 over 0.5 seconds.
			a.getColor().a = 0f;
			a.setScale(0.8f);
		}
	}


	public void fadeOutActors() {
		for (Actor a: actors) {
			a.addAction(parallel(alpha(0f, 0.5f),
								 			 scaleTo(0.8f, 0.8f, 0.5f)));
		}
	}


	public void fadeInActors() {
		for (Actor a : actors) {
			a.addAction(parallel(alpha(1f, 0.5f),
								 			 scaleTo(1f, 1f, 0.5f)));
		}
	}


	@Override
	public void dispose() {

	}


	protected Action flashAction(float duration, final AnimationListener listener) {
		ScaleToAction swell = scaleTo(0.85f, 0.85f, 0.2f);
		ScaleToAction shrink = scaleTo(0.75f, 0.75f, 0.5f);
		ColorAction   color = color(new Color(0x77777788), 0.5f);

		// Waits duration seconds, then shrinks to 0.75 while tinting over 0.5 seconds, grows to
		// 0.85 over 0.2 seconds and fires ALPHA_ANIMATION, about 0.7 seconds after the delay.
		return sequence(delay(duration),
                               parallel(shrink, color),
                               swell,
                               run(new Runnable() {
										public void run() {
											if (listener != null) listener.onEvent(AnimationEvent.ALPHA_ANIMATION);
										}
			                   }));
	}


	public void startUpdate(Challenge challenge) throws Exception {
		// no more updates once the challenge is finished or locked
		if (finished || locked) {

			// Input is cut off before throwing; subclasses catch the exception and return without
			// updating.
			Gdx.input.setInputProcessor(null);
			throw new Exception();
		}

		// Only this call sets finished, so the update after the one that completes the challenge
		// is the one refused.
		finished = challenge.checkCompleted();

	}



	protected void onUpdate(Challenge challenge) {

	}


	// registered actors are hidden and faded in and out together
	protected void trackActor(Actor actor) {
		actors.add(actor);
	}
}
