/*
 * Counts the palindromes the player submits and completes when that count equals a target read by
 * load. Every submission, palindrome or not, marks the inherited answered flag and is stored as
 * lastWord. Only palindromes are counted and added to the word list.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;

public class PalindromeChallenge extends Challenge {
    private int foundCount = 0;
    private int targetCount;
    private String lastWord;

    @Override
    public BoardFiller getModel() {
       return new RandomLetterSet();
    }

    @Override
    public boolean isComplete() {
        return foundCount==targetCount;
    }


    @Override
    public boolean checkWord(String word) {
        answered = true;
        lastWord = word;

        boolean isPalindrome = true;
        // Compares mirrored characters up to the midpoint, so the middle letter of an odd-length
        // word is never checked. For "level", i runs 0 and 1, comparing l with l and e with e. The
        // comparison is case-sensitive.
        for (int i = 0; i < word.length() / 2; i++) {
            if (word.charAt(i) != word.charAt(word.length() - i - 1)) {
                isPalindrome = false;
                break;
            }
        }

        if (isPalindrome) {
            foundCount++;
            words.add(word);
            return true;
        } else {
            return false;
        }
    }

    public int getTargetCount() {
        return targetCount;
    }

    public int getFoundCount() {
        return foundCount;
    }

    public String getLastWord() {
        return lastWord;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        targetCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());

        // Uses singular wording for a target of one and plural wording otherwise.
        if (targetCount == 1) {
            description = "Make a palindrome in " + seconds + " seconds. Palindrome is a word which reads the same backward or forward";
        } else {
            description = "Make " + targetCount + " palindromes in " + seconds + " seconds. Palindrome is a word which reads the same backward or forward";
        }
    }
}
