/*
 * Asks the player to find a fixed list of words on a WordBoard. load reads a word count, the words
 * and the time limit, and sorts the words shortest first before building the board. checkWord
 * accepts any listed word. Completion needs every listed word among the board's found words.
 */
package com.dralavia.wordadventure.challenge.model;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.WordBoard;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FindWordsChallenge extends Challenge
{
	private WordBoard model;
	
	@Override
	public BoardFiller getModel()
	{
		return model;
	}

	@Override
	public boolean isComplete()
	{
		Gdx.app.debug("findWords", "" + model.getFoundWords().containsAll(model.getWords()));
		return model.getFoundWords().containsAll(model.getWords());
	}

	@Override
	public boolean checkWord(String word)
	{
		// Earlier finds are not checked, so a listed word sent again is added to words again.
		if (model.getWords().contains(word))
			words.add(word);
		return model.getWords().contains(word);
	}

	@Override
	public void load(BufferedReader reader) throws IOException
	{
		// reads the number of words needed
		int numberOfWords = Integer.parseInt(reader.readLine());

		ArrayList<String> targetWords = new ArrayList<String>();
		
		// reads words
		for (int i = 0; i < numberOfWords; i++)
			targetWords.add(reader.readLine());
		
		// sorts the list of words by size
		Collections.sort(targetWords, new Comparator<String>()
		{
			@Override
			public int compare(String a, String b)
			{
				return compareLengths(a, b);
			}
			
			public int compareLengths(String a, String b)
			{
				return a.length() - b.length();
			}
		});
		
		// creates the WordBoard model
		model = new WordBoard(targetWords);
		
		// reads the time limit of the challenge
		seconds = Integer.parseInt(reader.readLine());
		
		description = "Find the given words in " + seconds + " seconds";
	}

	
	public ArrayList<String> getTargetWords()
	{
		return model.getWords();
	}
	
	public String getLastFoundWord()
	{
		return model.getLastWord();
	}
	
}
