/*
 * Stand-in for the ad-consent settings: they are always offered, and opening them logs that
 * they were opened.
 */
package com.dralavia.wordadventure.stub;

import com.badlogic.gdx.Gdx;

public class ConsentSettings {

	public void showSettings() {
		Gdx.app.log("ConsentSettings", "consent settings opened");
	}

	public boolean isSettingsHidden() {
		return false;
	}
}
