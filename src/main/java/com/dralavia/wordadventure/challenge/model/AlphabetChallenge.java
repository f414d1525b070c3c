/*
 * Runs an alphabet challenge over an AlphabetBoard. load reads only the time limit. Word
 * acceptance and completion both come from the board's state, not from anything worked out here.
 * The letter getters hand back new lists, so callers can change them without touching the board.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.AlphabetBoard;
import com.dralavia.wordadventure.board.BoardFiller;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AlphabetChallenge extends Challenge
{
	private AlphabetBoard alphabet;
	
	@Override
	public BoardFiller getModel()
	{
		return alphabet;
	}

	@Override
	public boolean isComplete()
	{
		return alphabet.getUnusedLetters().isEmpty();
	}

	@Override
	public boolean checkWord(String word)
	{
		// A word is recorded only when isNewLetterFound is true, and the same value is returned.
		if (alphabet.isNewLetterFound())
			words.add(word);
		return alphabet.isNewLetterFound();
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		alphabet = new AlphabetBoard();
		// The reader must be on a line that holds only the time limit in seconds. Any other text
		// throws NumberFormatException.
		seconds = Integer.parseInt(reader.readLine());
		description = "Make words and use the whole Alphabet letters in " + seconds + " seconds";
	}
	
	public List<Character> getRemainingLetters()
	{
		return new ArrayList<Character>(alphabet.getUnusedLetters());
	}
	
	public List<Character> getUsedLetters()
	{
		return new ArrayList<Character>(alphabet.getUsedLetters());
	}

}
