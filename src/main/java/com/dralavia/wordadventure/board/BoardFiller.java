package com.dralavia.wordadventure.board;

import com.dralavia.wordadventure.grid.LetterTile;

import java.util.List;
import java.util.Random;

/**
 * Base for boards filled from the vowel and consonant pools, with per-letter use counts
 * and a bad-letter count shared with subclasses.
 */
public abstract class BoardFiller extends WordGrid {
    protected BoardFiller(Random random) {
        super(random);
    }

    protected BoardFiller() {
        super();
    }

    /**
     * Takes the next usable letter from vowelPool in round-robin order and records its use.
     * letterUses needs an entry for every listed letter, since a missing one fails on unboxing.
     */
    protected void addVowel(List<Character> pool) {
        Character letter;
        // skip letters already used four times, and bad letters once three are on the board
        while (letterUses.get(letter = vowelPool.get(vowelPoolIndex % vowelPool.size())) == 4 ||
                (isBadLetter(letter) && badLetterCount == 3)) {
            vowelPoolIndex++;
        }

        letterUses.put(letter, letterUses.get(letter) + 1);
        // Stepping past the chosen letter makes the next call start with a different one.
        vowelPoolIndex++;
        if (isBadLetter(letter)) badLetterCount++;
        pool.add(letter);
    }

    protected void addConsonant(List<Character> pool) {
        Character letter;
        while (letterUses.get(letter = consonantPool.get(consonantPoolIndex % consonantPool.size())) == 4 ||
                (isBadLetter(letter) && badLetterCount == 3)) {
            consonantPoolIndex++;
        }

        letterUses.put(letter, letterUses.get(letter) + 1);
        consonantPoolIndex++;
        if (isBadLetter(letter)) badLetterCount++;
        pool.add(letter);
    }

    /**
     * Every cell of tileGrid must hold a tile here.
     */
    protected int countOnBoard(Character letter) {
        int count = 0;
        for (LetterTile[] row : tileGrid)
            for (LetterTile tile : row)
                if (letter.equals(tile.getLetter())) count++;
        return count;
    }

}
