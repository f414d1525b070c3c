/*
 * Stand-in for the analytics service: logs each event it is given.
 */
package com.dralavia.wordadventure.stub;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.AchievementReporter;

public class Analytics implements AchievementReporter {

	public void reportEvent(AchievementEvent event, String action, int value) {
		Gdx.app.log("Analytics", event + " " + action + " " + value);
	}

	public void reportDetailedEvent(AchievementEvent event, String action, String label, int value) {
		Gdx.app.log("Analytics", event + " " + action + " " + label + " " + value);
	}

	public void reportCompletedEvent(AchievementEvent event, String action, String label, int value) {
		Gdx.app.log("Analytics", "completed " + event + " " + action + " " + label + " " + value);
	}
}
