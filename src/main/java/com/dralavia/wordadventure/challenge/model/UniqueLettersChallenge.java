/*
 * Counts words as long as no letter is reused, either inside one word or across all words so far,
 * and completes when the count reaches the target. The first violation deactivates the challenge
 * and sets failed; later calls return false. load must run first because it creates usedLetters.
 */
package com.dralavia.wordadventure.challenge.model;

import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

public class UniqueLettersChallenge extends Challenge {
    private Set<Character> usedLetters;
    private int count = 0;
    private int targetCount;
    private boolean failed = false, active = true;

    @Override
    public BoardFiller getModel() {
        return new RandomLetterSet();
    }

    @Override
    public boolean isComplete() {
        return count == targetCount;
    }

    @Override
    public boolean checkWord(String word) {
        if (!active) {
            return false;
        }

        answered = true;
        boolean isUnique = true;

        // Holds the letters of this word alone. A repeat here fails at once, before usedLetters is
        // updated.
        Set<Character> localUsed = new TreeSet<Character>();
        for (int i = 0; i < word.length(); i++) {
            // A letter seen in an earlier word does not stop the loop, so the within-word check
            // still runs; "dad" fails on its second d.
            if (usedLetters.contains(word.charAt(i))) {
                isUnique = false;
            }
            if (localUsed.contains(word.charAt(i))) {
                active = false;
                failed = true;
                return false;
            }

            localUsed.add(word.charAt(i));
        }

        if (isUnique) {
            count++;
            failed = false;
        } else {
            active = false;
            failed = true;
        }

        // Letters are added even when the word failed, so usedLetters also includes the offending
        // word.
        for (int i = 0; i < word.length(); i++) {
            usedLetters.add(word.charAt(i));
        }

        if (active) {
            words.add(word);
        }

        return isUnique;
    }

    public Set<Character> getUsedLetters() {
        return usedLetters;
    }

    public int getCount() {
        return count;
    }

    public int getTargetCount() {
        return targetCount;
    }

    public boolean isFailed() {
        return failed;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        usedLetters = new TreeSet<Character>();
        targetCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());

        description = "Make " + targetCount + " words in " + seconds + " seconds.\n" +
                "Don't use the same letter twice";
    }
}
