/*
 * Plays challenge 12 on the shared game that HintsAndFailPathTest starts, reading the challenge
 * view's private labels and tiles by reflection. A rejected word is swiped first and the right one
 * second, so the feedback label must change from Wrong to Right and the letter tiles must end up
 * spelling the answer.
 */
package com.dralavia.wordadventure;

import static com.dralavia.wordadventure.HintsAndFailPathTest.field;
import static com.dralavia.wordadventure.HintsAndFailPathTest.game;
import static com.dralavia.wordadventure.HintsAndFailPathTest.play;
import static com.dralavia.wordadventure.HintsAndFailPathTest.swipe;
import static com.dralavia.wordadventure.HintsAndFailPathTest.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A challenge's view as ChallengeMode builds it, on the game as HintsAndFailPathTest builds it. */
class ChallengeViewTest {

	@BeforeAll
	static void startGame() {
		HintsAndFailPathTest.startGame();
	}

	@Test
	void theDescriptionViewShowsItsCluesThenWrongOnARejectedGuessAndRightWithTheGuessOnTheTarget() {
		ChallengeMode mode = play(12); // FIND_WORD_BY_DESCRIPTION: "sun"
		// Tapping play leaves the description and opens the board view.
		tap((Actor) field(field(mode, "descriptionTable"), "playButton"));
		Object view = field(mode, "layout");
		assertEquals("The star nearest to the Earth\nIt gives us the day\n", text(view, "clueLabel"));

		swipe(mode, "old");
		assertEquals("Wrong", text(view, "feedbackLabel"));
		// The letters that refill the top row fall from the cell above it, and the word's copies
		// fade out as they collapse under the board.
		assertEquals(2 * (mode.tileSize + mode.gap), mode.tiles[0][0].getY() - mode.tiles[1][0].getY(), 1);
		// Forty frames give the removed letters time to finish fading.
		for (int f = 0; f < 40; f++)
			game.render();
		int collapsed = 0;
		for (Actor actor : mode.stage.getActors())
			if (actor.getName() != null && actor.getName().endsWith("_Remove")) {
				assertEquals(0, actor.getColor().a, 0.01f);
				collapsed++;
			}
		// Three, one for each letter of old.
		assertEquals(3, collapsed);

		swipe(mode, "sun");
		assertEquals("Right", text(view, "feedbackLabel"));
		List<?> tiles = (List<?>) field(view, "letterTiles");
		for (int i = 0; i < 3; i++)
			assertEquals("sun".charAt(i), ((GraphicCell) tiles.get(i)).getLetter());
	}

	private static String text(Object view, String label) {
		return ((Label) field(view, label)).getText().toString();
	}
}
