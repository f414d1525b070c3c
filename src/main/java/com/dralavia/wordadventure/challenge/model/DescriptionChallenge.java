/*
 * Runs a guess-the-word challenge. load reads the target, its clue lines and the time limit, then
 * builds a WordBoard that holds only the target. checkWord accepts only an exact match, while
 * completion is read from the board's found words.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.WordBoard;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class DescriptionChallenge extends Challenge
{
	private WordBoard model;
	private String targetWord, guessedWord, clue;
	
	@Override
	public BoardFiller getModel()
	{
		return model;
	}

	@Override
	public boolean isComplete()
	{
		return model.getFoundWords().contains(targetWord);
	}

	@Override
	public boolean checkWord(String word)
	{
		// The guess is stored and answered is set even when the guess is wrong. The comparison is
		// case-sensitive.
		answered = true;
		guessedWord = word;
		if (word.equals(targetWord))
			words.add(word);
		return word.equals(targetWord);
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		targetWord = reader.readLine();
		
		int numDescriptions = Integer.parseInt(reader.readLine());
		
		// Each clue line ends with a newline, so two description lines give "line1\nline2\n".
		clue = "";
		for (int i = 0; i < numDescriptions; i++)
			clue += reader.readLine() + "\n";
		
		seconds = Integer.parseInt(reader.readLine());
		description = "Guess and find the word by its description in " + seconds + " seconds";
		
		model = new WordBoard(new ArrayList<String>(Collections.singletonList(targetWord)));
	}
	
	public String getGuessedWord()
	{
		return guessedWord;
	}
	
	public String getClue()
	{
		return clue;
	}

}
