/*
 * Requires the player's words to match a list of lengths in order. index points at the next
 * required length, and the challenge completes when index reaches the list size. A single wrong
 * length sets valid to false permanently, and later words are rejected.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;

public class VariableLengthChallenge extends Challenge {
    private ArrayList<Integer> wordLengths;
    private int maxLength = 0;
    /**
     * count is the number of required lengths from load; index advances by one for each correct
     * word.
     */
    private int index, count;
    private boolean valid = true;

    @Override
    public BoardFiller getModel() {
        return new RandomLetterSet();
    }

    @Override
    public boolean isComplete() {
        return count == index;
    }

    @Override
    public boolean checkWord(String word) {
        if (!valid) {
            return false;
        }

        answered = true;
        // With lengths 3 and 5, a three-letter word is required first, then a five-letter one.
        if (word.length() == wordLengths.get(index)) {
            index++;
            words.add(word);
            return true;
        } else {
            valid = false;
            return false;
        }
    }

    public boolean isValid() {
        return valid;
    }

    public ArrayList<Integer> getWordLengths() {
        return wordLengths;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public int getMaxLength() {
        return maxLength;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        count = Integer.parseInt(reader.readLine());
        wordLengths = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            wordLengths.add(Integer.parseInt(reader.readLine()));
            // maxLength is the largest required length; lengths 3, 5 and 4 give 5.
            maxLength = Math.max(maxLength, wordLengths.get(i));
        }

        index = 0;

        seconds = Integer.parseInt(reader.readLine());

        description = "Make words of a given length. If you make words of incorrect length, you will fail the challenge";
    }
}
