package com.dralavia.wordadventure;

public interface WordChecker {

	
	public void addWord(String word);
	
	public boolean isEmpty();

	/**
	 * Interface members are public even without the modifier.
	 */
	boolean containsWord(String s);

	
}
