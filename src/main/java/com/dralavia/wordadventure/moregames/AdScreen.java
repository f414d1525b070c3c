/*
 * Base for the ad-server screens: it owns a stage, a font built at the size the subclass passes,
 * and every texture that arrives for its images, and frees all of them in dispose(). Subclasses
 * add their actors to the stage in their constructors and route downloads through showPictureIn().
 * The disposed flag is the state they share with late callbacks, telling them the screen is
 * already gone.
 */
package com.dralavia.wordadventure.moregames;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.dralavia.wordadventure.BaseScreen;
import com.dralavia.wordadventure.ScaleHelper;
import com.dralavia.wordadventure.ScreenManager;
import com.dralavia.wordadventure.ScreenType;
import com.dralavia.wordadventure.promo.ImageListener;

/**
 * A screen of the ad server's games: one stage, one font and the pictures downloaded for it, all
 * disposed with the screen. Back returns to the main menu.
 */
abstract class AdScreen extends BaseScreen {

	protected Stage stage = new Stage();
	protected BitmapFont font;
	protected Array<Texture> textures = new Array<Texture>();
	protected boolean disposed;

	AdScreen(int fontSize) {
		font = ScaleHelper.createFont(fontSize);
	}

	/** Shows a downloaded picture in the image, and keeps its texture to dispose with the screen. */
	protected ImageListener showPictureIn(final Image image) {
		return new ImageListener() {
			@Override
			public void onImageLoaded(Texture texture) {
				// A download can finish after the screen is disposed; its texture is then freed at
				// once, because nothing else would ever free it.
				if (disposed) {
					texture.dispose();
					return;
				}
				textures.add(texture);
				image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
			}
		};
	}

	@Override
	public void show() {
		// The stage comes first in the multiplexer, so its buttons see input before this screen's
		// own keyDown does.
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, this));
		// Without catching it, Android's back key would leave the app instead of reaching keyDown.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0.1f, 0.1f, 0.15f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
			ScreenManager.getInstance().setScreenType(ScreenType.MAIN_MENU);
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		// The flag is set before anything is freed, so a callback that runs from here on disposes
		// its own texture.
		disposed = true;
		stage.dispose();
		font.dispose();
		for (Texture texture : textures)
			texture.dispose();
	}
}
