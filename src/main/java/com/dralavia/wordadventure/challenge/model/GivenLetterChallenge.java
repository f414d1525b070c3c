/*
 * Counts how often one given letter appears across the accepted words until a target total is met.
 * load reads the letter line, the required count and the time limit. Only the first character of
 * the letter line is used.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.SingleLetterBoard;

import java.io.BufferedReader;
import java.io.IOException;

public class GivenLetterChallenge extends Challenge
{
	private String letter;
	private int requiredCount, lastCount;
	private int foundCount = 0;
	
	@Override
	public BoardFiller getModel()
	{
		return new SingleLetterBoard(letter.charAt(0));
	}

	@Override
	public boolean isComplete()
	{
		// Uses >= because a single word can add several uses and jump past the target.
		return foundCount >= requiredCount;
	}

	@Override
	public boolean checkWord(String word)
	{
		int count = 0;
		// For example, letter "a" and the word "banana" give a count of 3. That adds 3 to
		// foundCount and sets lastCount to 3.
		for (int i = 0; i < word.length(); i++)
			if (word.charAt(i) == letter.charAt(0))
				count++;
		
		if (count != 0)
		{
			foundCount += count;
			lastCount = count;
			words.add(word);
			return true;
		}
		else
			lastCount = 0;
		
		return false;
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		letter = reader.readLine();
		requiredCount = Integer.parseInt(reader.readLine());
		seconds = Integer.parseInt(reader.readLine());
		description = "Make words and use the given letter " + requiredCount + " times in " + seconds + " seconds";
	}
	
	public String getLetter()
	{
		return letter;
	}
	
	public int getRequiredCount()
	{
		return requiredCount;
	}
	
	public int getLastCount()
	{
		return lastCount;
	}
	
	public int getFoundCount()
	{
		return foundCount;
	}

}
