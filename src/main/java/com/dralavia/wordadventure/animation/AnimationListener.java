/*
 * Callback that Animations invokes, with an AnimationEvent, when an action chain completes.
 */
package com.dralavia.wordadventure.animation;

public interface AnimationListener {
	public void onEvent(AnimationEvent event);
}
