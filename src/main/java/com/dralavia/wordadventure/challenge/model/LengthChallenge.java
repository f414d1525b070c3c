/*
 * Counts submitted words of one fixed length toward a target, and completes when the count reaches
 * that target exactly. load must run before checkWord, because wordLength and wordCount stay zero
 * until then.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;

public class LengthChallenge extends Challenge {
    private int wordLength;
    private int wordCount;
    private int foundCount = 0;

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
        // Only the length is compared. A word of any other length leaves the count unchanged and
        // is not recorded in the word list.
        if (word.length() == wordLength) {
            foundCount++;
            words.add(word);
            return true;
        } else {
            return false;
        }
    }

    public int getWordLength() {
        return wordLength;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getFoundCount() {
        return foundCount;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        // Reads three lines in order: word length, word count, then the time limit. A non-numeric
        // line throws NumberFormatException.
        wordLength = Integer.parseInt(reader.readLine());
        wordCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());

        description = "Make " + wordCount + " words of a given length. Complete the task in " + seconds + " seconds";
    }

}
