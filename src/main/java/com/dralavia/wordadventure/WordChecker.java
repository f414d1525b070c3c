/*
 * Callbacks for showing a message, checking network access and looking up a word.
 */
package com.dralavia.wordadventure;

public interface WordChecker {

	
	public void showMessage(String message);
	
	public boolean isNetworkAvailable();

	boolean containsWord(String s);

	
}
