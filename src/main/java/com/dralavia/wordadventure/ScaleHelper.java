/*
 * Turns lengths given for a 480 by 800 reference screen into pixels for the current screen, and
 * builds fonts at the scaled size.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class ScaleHelper {
	
	public static BitmapFont createFont(int size) {
		float scaledSize = scaleDiagonal(size);
		// Tiny results fall back to 4, so the font size is never 0 or 1.
		if ((int) scaledSize <= 1)
			scaledSize = 4;
		
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = (int) scaledSize;
		parameter.magFilter = Texture.TextureFilter.Linear;
		parameter.minFilter = Texture.TextureFilter.Linear;
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/helveticabold.ttf"));
		BitmapFont font = generator.generateFont(parameter);
		generator.dispose();
		return font;
	}
	
	/**
	 * Scales by the screen diagonal over 932 and truncates to whole pixels; at 480 by 800 the
	 * diagonal is about 933, so scaleDiagonal(20) returns 20.
	 */
	public static float scaleDiagonal(float size) {
		return (int) ((float) Math.sqrt(ScreenLayout.shortSide * ScreenLayout.shortSide + ScreenLayout.longSide
				* ScreenLayout.longSide) * size / 932.0F);
	}
	
	public static float scaleWidth(float size) {
		return (size * ScreenLayout.shortSide / 480);
	}
	
	public static float scaleHeight(float size) {
		return (size * ScreenLayout.longSide / 800);
	}
}
