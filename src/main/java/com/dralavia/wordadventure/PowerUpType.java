package com.dralavia.wordadventure;

import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public enum PowerUpType {

    SWAP, SKIP, FREEZE;

    public SpriteDrawable getDrawable(int color) {
        // The drawable key is the lowercase name plus the color number; for example, SKIP with
        // color 2 gives "skip2".
        return PictureManager.getInstance().getDrawable(name().toLowerCase() + color);
    }
}
