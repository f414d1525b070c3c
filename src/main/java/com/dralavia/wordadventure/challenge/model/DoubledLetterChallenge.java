/*
 * Gives a list of letters and accepts a word when one of them appears in it at least twice; that
 * letter is then crossed off the list. load reads a letter count, that many one-letter lines and
 * the time limit, and hands the list to a MultiLetterBoard.
 */
package com.dralavia.wordadventure.challenge.model;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.MultiLetterBoard;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class DoubledLetterChallenge extends Challenge
{
	private int letterCount;
	private ArrayList<Character> letters, usedLetters;
	private MultiLetterBoard model;
	
	@Override
	public BoardFiller getModel()
	{
		return model;
	}
	
	@Override
	public boolean isComplete()
	{
		// Complete when the board has no target letters left.
		return model.getTargetLetters().isEmpty();
	}
	
	@Override
	public boolean checkWord(String word)
	{
		// Cleared on each call, so it holds only the letters consumed by the latest word.
		usedLetters.clear();
		boolean accepted = false;
		
		for (int i = 0; i < letters.size(); i++)
		{
			// A duplicate letter already consumed in this call is skipped, so it is not counted
			// twice for the same word.
			if (!usedLetters.contains(letters.get(i)))
			{
				int occurrences = 0;
				for (int j = 0; j < word.length(); j++)
					if (letters.get(i) == word.charAt(j))
						occurrences++;
				
				// Adds one entry per pair. For example, "banana" with 'a' (3 times) adds one 'a'.
				// Four occurrences add two entries, and two copies are then removed from letters.
				for (int j = occurrences / 2; j != 0; j--)
				{
					usedLetters.add(letters.get(i));
					accepted = true;
				}
			}
		}
		
		// removes the used letters from the remaining letters
		for (int i = 0; i < usedLetters.size(); i++)
			letters.remove(usedLetters.get(i));
		
		// records the word if it used a letter twice
		if (accepted)
			words.add(word);
		
		return accepted;
	}
	
	public ArrayList<Character> getLetters()
	{
		return letters;
	}
	
	public ArrayList<Character> getUsedLetters()
	{
		return usedLetters;
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		letters = new ArrayList<Character>();
		usedLetters = new ArrayList<Character>();
		
		letterCount = Integer.parseInt(reader.readLine());
		for (int i = 0; i < letterCount; i++)
			letters.add(reader.readLine().charAt(0));
		Gdx.app.debug("DL size logic", "" + letters.size());
		model = new MultiLetterBoard(letters);
		
		seconds = Integer.parseInt(reader.readLine());
		description = "For each given letter make a word that contains the letter twice";
	}
	
	
}
