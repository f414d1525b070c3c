/*
 * Names the finished effect or game step that an AnimationListener is told about.
 */
package com.dralavia.wordadventure.animation;

public enum AnimationEvent {
	ALPHA_ANIMATION,
	THROW_AWAY_ANIMATION,
	MOVE_DOWN_ANIMATION,
	MOVE_UP_ANIMATION,
	SHOW_CELL_ANIMATION,
	SCALE_ANIMATION,
	PROGRESS_BAR_ANIMATION,
	CHALLENGE_ENDED,
	HINT_ENDED
}
