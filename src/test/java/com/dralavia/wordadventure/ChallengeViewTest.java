package com.dralavia.wordadventure;

import static com.dralavia.wordadventure.HintsAndFailPathTest.field;
import static com.dralavia.wordadventure.HintsAndFailPathTest.play;
import static com.dralavia.wordadventure.HintsAndFailPathTest.swipe;
import static com.dralavia.wordadventure.HintsAndFailPathTest.tap;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.dralavia.wordadventure.challenge.ChallengeMode;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A challenge's view as ChallengeMode builds it, on the game as HintsAndFailPathTest builds it. */
class ChallengeViewTest {

	@Test
	void theDescriptionViewShowsItsCluesThenWrongOnARejectedGuessAndRightWithTheGuessOnTheTarget() {
		HintsAndFailPathTest.startGame();
		ChallengeMode mode = play(12); // FIND_WORD_BY_DESCRIPTION: "sun"
		tap((Actor) field(field(mode, "descriptionTable"), "playButton"));
		Object view = field(mode, "layout");
		assertEquals("The star nearest to the Earth\nIt gives us the day\n", text(view, "wordLabel"));

		swipe(mode, "old");
		assertEquals("Wrong", text(view, "feedbackLabel"));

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
