/*
 * Counts words that begin with a letter read by load, and completes when that count reaches the
 * target. The board filler it supplies is built around that letter.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RequiredLetterSet;

import java.io.BufferedReader;
import java.io.IOException;

public class StartingLetterChallenge extends Challenge {
    private String letter;
    private int targetCount;
    private int count = 0;
    private String lastWord;

    @Override
    public BoardFiller getModel() {
       // Only the first character of the loaded line is passed, so load must run first or letter
       // is null.
       return new RequiredLetterSet(letter.charAt(0));
    }

    @Override
    public boolean isComplete() {
        return count==targetCount;
    }

    @Override
    public boolean checkWord(String word) {
        // startsWith is case-sensitive, so a word must begin with the letter exactly as stored.
        // The description upper-cases the letter only for display.
        if (word.startsWith(letter)) {
            count++;
            words.add(word);
            lastWord = word;
            return true;
        } else {
            return false;
        }
    }

    public String getLastWord() {
        return lastWord;
    }

    public String getLetter() {
        return letter;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        letter = reader.readLine();
        targetCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());

        description = "Make " + targetCount + " words, starting with letter " +
                letter.toUpperCase() + " in " + seconds + " seconds";
    }
}
