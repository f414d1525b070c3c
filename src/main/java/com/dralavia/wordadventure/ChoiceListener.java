package com.dralavia.wordadventure;

/**
 * Interface to get the callback on a choice made in the market dialog
 */
public interface ChoiceListener
{
	/**
	 * Called when the player picks the video in the market dialog, with the callback that pays its reward.
	 */
	void onChoice(MarketDialog.RewardCallback callback);
}
