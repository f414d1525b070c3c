package com.dralavia.wordadventure.level;

/**
 * Gives information about animation end.
 */
interface AnimationListener {
    /**
     * Called once each time the nine frames finish, after the button is back at frame 0.
     */
    void onAnimationFinished(FrameAnimatedButton button);
}
