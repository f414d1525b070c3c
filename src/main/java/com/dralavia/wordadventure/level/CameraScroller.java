/*
 * Scrolls a camera vertically between a minimum and maximum y using drags, flings and mouse wheel
 * input. The GestureDetector from getDetector sends pan, fling and touchDown here, and the class
 * itself, as an InputAdapter, receives wheel scrolls, so both must be registered as input
 * processors. A fling only stores a velocity and a two-second timer. The camera moves only when
 * updateFling is called each frame.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;

/** Class used to move camera up and down. */
public class CameraScroller extends InputAdapter implements GestureDetector.GestureListener {

    /**
     * flingTimer counts down the seconds left in a fling, and scrollVelocity is the y change
     * applied on each updateFling call.
     */
    private float flingTimer, scrollVelocity;
    private final float minY, maxY;

    private GestureDetector detector;

    private Camera camera;

    public CameraScroller(Camera camera, float minY, float maxY) {
        this.maxY = maxY;
        this.minY = minY;
        detector = new GestureDetector(this);
        this.camera = camera;
    }

    /**
     * Each call removes delta times the velocity, so the velocity shrinks by the factor (1 -
     * delta): at delta 0.016 a velocity of 10 becomes 9.84, and that is added to y.
     */
    public void updateFling(float delta) {
        if (flingTimer > 0) {
            float change = scrollVelocity * delta;
            flingTimer -= delta;
            scrollVelocity -= change;
            camera.position.y += scrollVelocity;
            clampCamera();
        }
    }

    /**
     * Hitting either bound ends the fling, so it stops pushing against the edge.
     */
    private void clampCamera() {
        if (camera.position.y > maxY) {
            camera.position.y = maxY;
            flingTimer = 0;
        }

        if (camera.position.y < minY) {
            camera.position.y = minY;
            flingTimer = 0;
        }
    }

    @Override
    public boolean fling(float velocityX, float velocityY, int button) {
        flingTimer = 2f;
        // Scaling by frame time turns the detector's velocity into a step per frame.
        this.scrollVelocity = Gdx.graphics.getDeltaTime() * velocityY;
        return true;
    }

    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY) {
        float oldY = camera.position.y;
        if ((oldY >= minY) && oldY <= maxY)
            camera.position.y += deltaY;

        if (camera.position.y > maxY) {
            camera.position.y = maxY;
        }
        if (camera.position.y < minY) {
            camera.position.y = minY;
        }
        // Returning false leaves the drag unconsumed for later processors.
        return false;
    }

    @Override
    public boolean panStop(float x, float y, int pointer, int button) {
        scrollVelocity = 0;
        return true;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        // Each wheel step moves the camera 50 units, and a positive amountY moves it down.
        camera.position.y += -amountY * 50;
        return super.scrolled(amountX, amountY);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        // A new touch stops any fling in progress.
        flingTimer = 0;
        return super.touchDown((int) x, (int) y, pointer, button);
    }

    public GestureDetector getDetector() {
        return detector;
    }

    @Override
    public boolean zoom(float initialDistance, float distance) {
        return false;
    }

    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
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
    public void pinchStop() {
    }

}
