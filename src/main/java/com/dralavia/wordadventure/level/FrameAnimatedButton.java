/*
 * Plays a nine-frame animation on a button by swapping its up drawable, using frames the picture
 * manager gives for the tier. start begins playback, act advances it each frame, and the listener
 * is told when it ends.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.dralavia.wordadventure.PictureManager;
import com.dralavia.wordadventure.challenge.ChallengeType.BoxTier;

/**
 * Button that plays a frame animation and notifies its listener when it ends.
 */
public class FrameAnimatedButton extends IndexedImageButton {
    /**
     * Seconds each frame stays on screen; any time past this is dropped when elapsed resets.
     */
    private float frameDuration = 1 / 18f;
    private float elapsed = 0;
    private int frame = 0;
    private boolean playing = false;
    private AnimationListener listener;
    private Drawable[] frames;

    public FrameAnimatedButton(ButtonStyle style, BoxTier tier) {
        super(style);
        frames = PictureManager.getInstance().getAttributeDrawables(tier);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (playing) {
            getStyle().up = frames[frame];

            elapsed += delta;
            if (elapsed >= frameDuration) {
                elapsed = 0;
                frame++;
            }
            // Frames 0 to 8 are shown, so frames needs at least nine entries, and frame 8 stays as
            // the up drawable after stopping.
            if (frame >= 9) {
                playing = false;
                frame = 0;
                if (listener != null) {
                    listener.onAnimationFinished(this);
                }
            }
        }

    }

    public void start() {
        playing = true;
    }
}
