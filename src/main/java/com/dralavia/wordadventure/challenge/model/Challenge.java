/*
 * Holds the state every challenge type shares: the description, the time limit, the length rule,
 * the score table and the accepted words. Subclasses supply the board model, the loading, the word
 * check and the completion test. Callers should go through checkCompleted, which keeps the first
 * true result of isComplete.
 */
package com.dralavia.wordadventure.challenge.model;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.challenge.ChallengeType;
import com.dralavia.wordadventure.ui.GraphicCell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public abstract class Challenge
{

	protected ChallengeType type;
	protected String description;
	protected int seconds;
	protected boolean answered;
	protected List<GraphicCell> cells;
	protected Map<Integer, Float> scoreTable;
	protected int minLength = 0, exactLength = 0;
	private boolean completed = false;
	protected ArrayList<String> words = new ArrayList<String>();
	
	public void setCells(List<GraphicCell> cells)
	{
		this.cells = cells;
	}
	
	public int getSeconds()
	{
		return seconds;
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setType(ChallengeType type)
	{
		this.type = type;
	}
	
	/**
	 * A leading '=' sets an exact length, and any other first character sets a minimum. For
	 * example, "=5" gives exactLength 5 and ">3" gives minLength 3. The rule string must not be
	 * empty.
	 */
	public void setLengthRule(String rule)
	{
		if (rule.charAt(0) == '=')
			exactLength = Integer.parseInt(rule.substring(1));
		else
			minLength = Integer.parseInt(rule.substring(1));
	}
	
	public int getMinLength()
	{
		return minLength;
	}
	
	public ChallengeType getType()
	{
		return type;
	}
	
	public ArrayList<String> getWords()
	{
		return words;
	}
	
	public Map<Integer, Float> getScoreTable()
	{
		return scoreTable;
	}
	
	public boolean isAnswered()
	{
		return answered;
	}
	
	public boolean hasLengthRule()
	{
		// A minimum of 0 or 1 counts as no rule. Only minLength 2 or more, or any exactLength
		// other than 0, enables it.
		return minLength > 1 || exactLength != 0;
	}
	
	/**
	 * Appends to the current description, so it belongs after load has set that text. It should
	 * run only once, or the text repeats.
	 */
	public void appendLengthRule()
	{
		if (hasLengthRule())
		{
			description += ". Make words with length ";
			
			if (exactLength == 0)
				description += "more than " + minLength + " letters";
			else
				description += "(equal to " + exactLength + ")";
		}
	}
	
	public void loadOptions()
	{
		BufferedReader reader = null;
		
		try
		{
			reader = new BufferedReader(new InputStreamReader(Gdx.files
					.internal("challenges_descriptions/starsStandartOptions.txt")
					.read()));
			loadScoreTable(reader);
			reader.close();
		}
		catch (Exception ex)
		{
			if (reader != null)
				try {reader.close(); } catch (IOException ioe) { ioe.printStackTrace(); }
			
			ex.printStackTrace();
		}
	}
	
	/**
	 * Expects a count line, then that many lines holding an integer key and a float value split by
	 * one space, such as "3 1.5". The TreeMap keeps the keys in ascending order. On a parse error
	 * the trace is printed and the rows read so far stay in the table.
	 */
	public void loadScoreTable(BufferedReader reader)
	{
		try
		{
			scoreTable = new TreeMap<Integer, Float>();
			
			int size = Integer.parseInt(reader.readLine());
			for (int i = 0; i < size; i++)
			{
				String line = reader.readLine();
				String[] data = line.split(" ");
				
				scoreTable.put(Integer.parseInt(data[0]), Float.parseFloat(data[1]));
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/* Returns true if the challenge has been completed.
     */
	public boolean checkCompleted() {
        // Once true, completion sticks even if isComplete would later return false.
        if (completed)
            return true;

        completed = isComplete();
        return completed;
    }
	
	public abstract BoardFiller getModel();
	protected abstract boolean isComplete();
	public abstract void load(BufferedReader reader) throws IOException;
	public abstract boolean checkWord(String word);
}
