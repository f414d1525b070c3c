/*
 * Callback receiving a texture built from a downloaded image, on the render thread.
 */
package com.dralavia.wordadventure.promo;

import com.badlogic.gdx.graphics.Texture;

public interface ImageListener {
  public void onImageLoaded (Texture texture);
}
