/*
 * Button that carries an integer index and a companion Image, which it keeps centred above itself
 * whenever it is moved.
 */
package com.dralavia.wordadventure.level;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class IndexedImageButton extends Button {

    private int index;
    private Image image;

    public IndexedImageButton(ButtonStyle style) {
        super(style);
        // Transform lets scale and rotation set on the button apply when it draws.
        setTransform(true);
    }

    public void setIndex(int i) {
        index = i;
    }

    /**
     * Must be called before setPosition, which reads the image's size.
     */
    public void createImage(float width, float height) {
        image = new Image();
        image.setSize(0.9f * width, 0.55f * height);
    }

    public Image getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        float w = getWidth();
        // Centres the image horizontally: a 100-wide button and a 90-wide image give an offset of
        // 5. y2 puts the image's bottom on the button's top.
        float x2 = x + (w - image.getWidth()) / 2;
        float y2 = y + getHeight();
        image.setPosition(x2, y2);
    }

    public void setImageDrawable(SpriteDrawable drawable) {
        image.setDrawable(drawable);
    }

}
