/*
 * Stand-in for the analytics service: logs each event it is given.
 */
package com.dralavia.wordadventure.stub;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.AchievementReporter;

public class Analytics implements AchievementReporter {

	public void reportEvent(AchievementEvent achievementEvent, String packName, int index) {
		Gdx.app.log("Analytics", achievementEvent + " " + packName + " " + index);
	}

	public void reportDetailedEvent(AchievementEvent achievementEvent, String packName, String word, int index) {
		Gdx.app.log("Analytics", achievementEvent + " " + packName + " " + word + " " + index);
	}

	public void reportCompletedEvent(AchievementEvent achievementEvent, String packName, String word, int index) {
		Gdx.app.log("Analytics", "completed " + achievementEvent + " " + packName + " " + word + " " + index);
	}
}
