/*
 * Counts every submitted word without any rule, and completes when the count equals the target
 * read by load. The time limit read with it appears in the description.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;

public class WordCountChallenge extends Challenge {
    private int count = 0;
    private int targetCount;
    private String lastWord;

    @Override
    public BoardFiller getModel() {
       return new RandomLetterSet();
    }

    @Override
    public boolean isComplete() {
        return count==targetCount;
    }

    @Override
    public boolean checkWord(String word) {
        // No check is made, so each call adds one to count and returns true.
        count++;
        words.add(word);
        lastWord = word;
        return true;
    }

    public String getLastWord() {
        return lastWord;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        // Reads two lines: the target count, then the seconds.
        targetCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());

        description = "Make " + targetCount + " words in " + seconds + " seconds";
    }
}
