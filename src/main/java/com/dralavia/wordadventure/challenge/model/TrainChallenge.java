/*
 * Runs a word chain in which each word after the first must start with the last letter of the
 * previous word. The challenge completes when the target number of chained words is reached. One
 * wrong link sets valid to false for good, after which checkWord ignores input and returns false.
 */
package com.dralavia.wordadventure.challenge.model;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;

public class TrainChallenge extends Challenge {
    private int wordCount;
    private int foundCount = 0;
    /**
     * Stays empty until the first accepted word, which means any word may start the chain.
     */
    private String lastLetter = "";
    private String lastWord;
    private boolean valid = true;

    @Override
    public BoardFiller getModel() {
       return new RandomLetterSet();
    }

    @Override
    public boolean isComplete() {
        return foundCount==wordCount;
    }

    @Override
    public boolean checkWord(String word) {
        if (valid) {
            answered = true;
            if (lastLetter.isEmpty()) {
                Gdx.app.debug("Train logic ", "mLastLetter is empty");
                // For "cat" this stores "t", so the next word must start with t.
                lastLetter = "" + word.charAt(word.length() - 1);
                foundCount++;
                words.add(word);
                lastWord = word;
            } else if (word.startsWith(lastLetter)) {
                Gdx.app.debug("Train logic ", "mLastLetter is right word");
                foundCount++;
                lastLetter = "" + word.charAt(word.length() - 1);
                words.add(word);
                lastWord = word;
            } else {
                valid = false;
                return false;
            }
        }

        // Once the chain breaks, valid stays false, so every later call returns false without
        // changing any state or marking answered.
        return valid;
    }

    public boolean isValid() {
        return valid;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getFoundCount() {
        return foundCount;
    }

    public String getLastWord() {
        return lastWord;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        wordCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());

        description = "Make " + wordCount + " words such a way that each word (except the first one) " +
                "will start with the last letter of previous word";
    }
}
