/*
 * Checks that PictureManager, built from the two shipped texture atlases, has a drawable for every
 * letter and for each challenge type's active and passed map node. The test first starts the
 * headless backend through TestGdx, which supplies the file handles and a mocked GL the atlases
 * need. It then resets the singleton and calls init. After all tests, the singleton is reset again
 * and the backend exits, so later tests in the same JVM begin without it.
 */
package com.dralavia.wordadventure;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.dralavia.wordadventure.challenge.ChallengeType;
import com.dralavia.wordadventure.level.ChallengeState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** The shipped atlases hold every region PictureManager loads, the letters and the map-node states. */
class PictureManagerTest {

	@Test
	void initLoadsShippedAtlases() {
		// The atlases need Gdx.files and a GL context, and TestGdx.start supplies both through the
		// headless backend and a mocked GL.
		TestGdx.start();
		// Another test in the same JVM may already have built the singleton, so it is reset before
		// init receives these two atlases.
		PictureManager.reset();
		PictureManager pictures = PictureManager.init(new TextureAtlas(Gdx.files.internal("images/images.atlas")),
				new TextureAtlas(Gdx.files.internal("images/light_challenge/light_letters.atlas")));

		assertTrue(PictureManager.isInitialized());
		for (char letter = 'a'; letter <= 'z'; letter++) {
			assertNotNull(pictures.getLetterDrawable(letter), "letter " + letter);
			// For each letter, the plain drawable and the alternate drawable must sit on different
			// textures, so each is taken from its own atlas.
			assertNotSame(((SpriteDrawable) pictures.getLetterDrawable(letter)).getSprite().getTexture(),
					((SpriteDrawable) pictures.getAltLetterDrawable(letter)).getSprite().getTexture(), "letter " + letter);
		}
		// Every ChallengeType value is checked, the box types included.
		for (ChallengeType type : ChallengeType.values()) {
			assertNotNull(pictures.getStateDrawable(type, ChallengeState.ACTIVE), type.name());
			assertNotNull(pictures.getStateDrawable(type, ChallengeState.PASSED), type.name());
		}
	}

	@AfterAll
	static void stop() {
		// Clears the singleton and stops the backend, so the next test class begins without
		// either.
		PictureManager.reset();
		Gdx.app.exit();
	}
}
