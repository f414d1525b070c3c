package com.dralavia.wordadventure;

/**
 * Reports game start through onStart2 and whether play is running.
 */
public interface GameStateListener
{

	public void onStart2();

	public boolean isRunning();
}
