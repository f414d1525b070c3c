/*
 * Gives a multiset of letters for the player to use up. A LetterSet board owns the remaining
 * counts and the used-letter list. load reads a letter count, that many one-letter lines and the
 * time limit, tallying duplicates. Completion and word acceptance are both read back from the
 * board.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.LetterSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LetterSetChallenge extends Challenge
{
	private LetterSet wordModel;
	private Map<Character, Integer> letterCounts;
	
	@Override
	public BoardFiller getModel()
	{
		return wordModel;
	}

	@Override
	public boolean isComplete()
	{
		Map<Character, Integer> counts = wordModel.getRemainingCounts();
		// Complete when no remaining count is above zero, which also holds for an empty map.
		for (Character c : counts.keySet())
			if (counts.get(c) > 0)
				return false;
		
		return true;
	}

	@Override
	public boolean checkWord(String word)
	{
		// A word is recorded only when isSetLetterUsed is true, and the same value is returned.
		if (wordModel.isSetLetterUsed())
			words.add(word);
		return wordModel.isSetLetterUsed();
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		int numLetters = Integer.parseInt(reader.readLine());
		
		letterCounts = new HashMap<Character, Integer>();
		
		for (int i = 0; i < numLetters; i++)
		{
			char c = reader.readLine().charAt(0);
			// For example, the lines "a", "b", "a" give {a=2, b=1}.
			if (!letterCounts.containsKey(c))
				letterCounts.put(c, 0);
			
			letterCounts.put(c, letterCounts.get(c) + 1);
		}
		
		seconds = Integer.parseInt(reader.readLine());
		description = "Make words and use the following letters in " + seconds + " seconds";
		wordModel = new LetterSet(letterCounts);
	}
	
	public List<Character> getLetters()
	{
		List<Character> letters = new ArrayList<Character>();
		Map<Character, Integer> counts = wordModel.getRemainingCounts();
		// Expands the counts back into one list entry per remaining copy. The order follows the
		// HashMap's key iteration.
		for (Character c : counts.keySet())
			for (int i = 0; i < counts.get(c); i++)
				letters.add(c);
		
		return letters;
	}
	
	public List<Character> getUsedLetters()
	{
		return wordModel.getUsedLetters();
	}

}
