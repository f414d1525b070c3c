package com.dralavia.wordadventure;

/**
 * Reports the start of a challenge and whether play is running.
 */
public interface GameStateListener
{

	public void onChallengeStarted();

	public boolean isRunning();
}
