package com.dralavia.wordadventure;

import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public enum PowerUpType {

    SWAP, SKIP, FREEZE;

    public SpriteDrawable getDrawable(int count) {
        // The drawable key is the lowercase name plus the hint count; for example, SKIP with
        // count 2 gives "skip2".
        return PictureManager.getInstance().getDrawable(name().toLowerCase() + count);
    }
}
