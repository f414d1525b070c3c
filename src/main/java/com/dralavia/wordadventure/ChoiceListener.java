package com.dralavia.wordadventure;

/**
 * Interface to get the callback on a choice made in the market dialog
 */
public interface ChoiceListener
{
	/**
	 * Called with the reward choice picked in the market dialog.
	 */
	void onChoice(MarketDialog.RewardCallback choice);
}
