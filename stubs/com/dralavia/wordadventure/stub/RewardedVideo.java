/*
 * Stand-in for the rewarded video ad: the video "plays" to the end at once and the reward
 * callback's onSuccess runs on the render thread.
 */
package com.dralavia.wordadventure.stub;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.ChoiceListener;
import com.dralavia.wordadventure.MarketDialog;

public class RewardedVideo implements ChoiceListener {

	public void onChoice(final MarketDialog.RewardCallback callback) {
		Gdx.app.log("RewardedVideo", "video played to the end");
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}
}
