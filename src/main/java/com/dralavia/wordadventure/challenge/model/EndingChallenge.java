/*
 * Accepts words that end with a given suffix until a required number is reached. load reads the
 * suffix, the word count and the time limit. getModel builds a new RequiredLetterSet from the
 * suffix's first character on every call.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RequiredLetterSet;

import java.io.BufferedReader;
import java.io.IOException;

public class EndingChallenge extends Challenge
{
	private String endingSuffix, lastWord;
	private int requiredWords;
	private int foundWords = 0;
	
	@Override
	public BoardFiller getModel()
	{
		return new RequiredLetterSet(endingSuffix.charAt(0));
	}

	@Override
	public boolean isComplete()
	{
		// foundWords grows by one per accepted word and is never reset, and a repeated word counts
		// again.
		return foundWords == requiredWords;
	}

	@Override
	public boolean checkWord(String word)
	{
		boolean accepted = false;
		// endsWith is case-sensitive; for example, suffix "ing" accepts "sing" but not "SING".
		if (word.endsWith(endingSuffix))
		{
			foundWords++;
			words.add(word);
			lastWord = word;
			accepted = true;
		}
		
		return accepted;
	}
	
	public String getEnding()
	{
		return endingSuffix;
	}
	
	public String getLastWord()
	{
		return lastWord;
	}
	
	public int getRequiredWords()
	{
		return requiredWords;
	}
	
	public int getFoundWords()
	{
		return foundWords;
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		endingSuffix = reader.readLine();
		
		requiredWords = Integer.parseInt(reader.readLine());
		seconds = Integer.parseInt(reader.readLine());
		description = "Make " + requiredWords + " words, ending in " + endingSuffix.toUpperCase() +
					  ". Complete the task in " + seconds + " seconds";
	}
}
