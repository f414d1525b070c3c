/*
 * Stand-in for the game-over interstitial ad: showing it logs that it was shown.
 */
package com.dralavia.wordadventure.stub;

import com.badlogic.gdx.Gdx;

public class Interstitial {

	public void show() {
		Gdx.app.log("Interstitial", "interstitial shown");
	}
}
