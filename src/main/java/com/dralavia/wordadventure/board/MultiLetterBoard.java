/*
 * Builds a 5x5 board seeded with two copies of one target letter, then tracks a shuffled list of
 * target letters as words are found. Each fillBoard call first runs the inherited refill. It then
 * drops every target the found word used twice. When no remaining target has two or more recorded
 * uses, it overwrites one or two of the cells in empties with target letters so a target can reach
 * two tiles. The target list, letterUses, badLetterCount and tileGrid are state that both
 * initBoard and fillBoard update.
 */
package com.dralavia.wordadventure.board;

import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Board built around a shuffled list of target letters. A target counts as done once a found word
 * uses it twice, and fillBoard tries to bring a remaining target up to two tiles.
 */
public class MultiLetterBoard extends BoardFiller {
    /**
     * Remaining target letters. fillBoard removes each one once a found word contains it twice,
     * and getTargetLetters hands out this same list.
     */
    private ArrayList<Character> letters;

    public MultiLetterBoard(ArrayList<Character> letters) {
        // Copying first keeps the shuffle and later removals off the caller's list.
        this.letters = new ArrayList<>(letters);
        Collections.shuffle(this.letters);

        initBoard();
    }

    private void initBoard() {
        ArrayList<Character> letters = new ArrayList<>(25);
        // After the shuffle the last target is random, and it is the one seeded twice: targets [A,
        // R, T] shuffled to [T, A, R] seed two R tiles.
        Character letter = this.letters.get(this.letters.size() - 1);
        for (int i = 0; i < 2; i++) {
            letters.add(letter);
        }

        // The two copies fill two of the 10 vowel or 15 consonant slots, so the total stays at 25.
        int k = 0, m = 0;
        if (isVowel(letter)) {
            m = 2;
        } else {
            k = 2;
        }

        // Set to 2 before the pool fills so addVowel and addConsonant count both seeded copies
        // toward the four-use cap, and badLetterCount counts them toward the bad-letter cap.
        letterUses.put(letter, 2);
        if (isBadLetter(letter)) {
            badLetterCount += 2;
        }

        for (; m < 10; m++) {
            addVowel(letters);
        }
        for (; k < 15; k++) {
            addConsonant(letters);
        }

        // Fixed at 10 and 15 because the two loops above always end with that split, seeded copies
        // included.
        vowelTileCount = 10;
        consonantTileCount = 15;

        Collections.shuffle(letters);

        for (int i = 0; i < letters.size(); i++) {
            // Placement is row-major: index i goes to row i / 5, column i % 5, so index 12 lands
            // in row 2, column 2.
            tileGrid[i / 5][i % 5] = tiles.get(letters.get(i));
        }
    }

    public ArrayList<Character> getTargetLetters() {
        return letters;
    }

    @Override
    protected void fillBoard(ArrayList<Position> path, ArrayList<Position> empties, Word word) {
        super.fillBoard(path, empties, word);

        // Counts each letter in the found word, e.g. LEVEL gives L=2, E=2, V=1.
        Map<Character, Integer> wordLetterCounts = new HashMap<>();
        for (int i = 0; i < word.getText().length(); i++) {
            Character letter = word.getText().charAt(i);
            if (wordLetterCounts.containsKey(letter)) {
                wordLetterCounts.put(letter, wordLetterCounts.get(letter) + 1);
            } else {
                wordLetterCounts.put(letter, 1);
            }
        }

        // a letter counts as done once the word used it at least twice
        Iterator<Character> iterator = letters.iterator();
        while (iterator.hasNext()) {
            Character l = iterator.next();
            if (wordLetterCounts.containsKey(l)) {
                // Subtracting 2 lets a duplicated target be removed once per pair. With targets
                // [L, L] and a word holding four L's, both entries go; with three L's only the
                // first does.
                if (wordLetterCounts.get(l) >= 2) {
                    iterator.remove();
                    wordLetterCounts.put(l, wordLetterCounts.get(l) - 2);
                }
            }
        }

        // Stays true only if no remaining target has two or more recorded uses in letterUses; one
        // such target skips the whole top-up.
        boolean allLettersOnBoard = true;
        for (Character l : letterUses.keySet()) {
            if (letters.contains(l)) {
                if (letterUses.get(l) >= 2) {
                    allLettersOnBoard = false;
                    break;
                }
            }
        }

        if (allLettersOnBoard) {
            int freeCommonCells = 0;
            int freeOtherCells = 0;

            // Refilled cells are split by the class of the letter they now hold.
            for (Position p : empties) {
                if (isVowel(tileGrid[p.getRow()][p.getColumn()].getLetter())) {
                    freeCommonCells++;
                } else {
                    freeOtherCells++;
                }
            }

            // Splits the remaining targets by class, so a fallback branch only runs when a target
            // of the matching class exists.
            int commonLetters = 0;
            int otherLetters = 0;
            for (Character l : letters) {
                if (isVowel(l)) {
                    commonLetters++;
                } else {
                    otherLetters++;
                }
            }

            // Letters now held by the cells in empties; a target found here is skipped by the
            // search below.
            ArrayList<Character> boardLetters = new ArrayList<>();
            for (Position p : empties) {
                boardLetters.add(tileGrid[p.getRow()][p.getColumn()].getLetter());
            }

            // Prefer a target with exactly one use. Its count is above 0 and below 2 here, and it
            // is not in a refilled cell, so one more copy gives it two.
            Character letter = null;
            for (Character l : letters) {
                if (letterUses.get(l) > 0 && !boardLetters.contains(l)) {
                    if (isVowel(l) && freeCommonCells > 0) {
                        letter = l;
                        break;
                    } else if (!isVowel(l) && freeOtherCells > 0) {
                        letter = l;
                        break;
                    }
                }
            }

            // Each swap moves one use from the overwritten letter to the target in letterUses, so
            // the per-letter counts keep matching the grid.
            if (letter != null) {
                // Only the first refilled cell of the same class is replaced.
                for (Position p : empties) {
                    Character l = tileGrid[p.getRow()][p.getColumn()].getLetter();
                    if (isVowel(l) == isVowel(letter)) {
                        letterUses.put(letter, letterUses.get(letter) + 1);
                        letterUses.put(l, letterUses.get(l) - 1);
                        tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                        break;
                    }
                }
            } else {
                // With no such target, two copies of the first target in a class that has at least
                // two refilled cells are placed.
                if (freeCommonCells >= 2 && commonLetters > 0) {
                    // Because commonLetters > 0, some target is a vowel, so chosenIndex is never
                    // left at -1 here.
                    int chosenIndex = -1;
                    for (int i = 0; i < letters.size(); i++) {
                        if (isVowel(letters.get(i))) {
                            chosenIndex = i;
                            break;
                        }
                    }

                    letter = letters.get(chosenIndex);
                    // Overwrites the first two vowel cells in empties order and passes over
                    // non-vowel cells without counting them. Empties holding [T, A, S, O] replace
                    // A and O.
                    int added = 0;
                    for (Position p : empties) {
                        Character l = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        if (isVowel(l)) {
                            letterUses.put(letter, letterUses.get(letter) + 1);
                            letterUses.put(l, letterUses.get(l) - 1);
                            tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                            added++;
                        }
                        if (added == 2) {
                            break;
                        }
                    }
                } else if (freeOtherCells >= 2 && otherLetters > 0) {
                    int chosenIndex = -1;
                    for (int i = 0; i < letters.size(); i++) {
                        if (!isVowel(letters.get(i))) {
                            chosenIndex = i;
                            break;
                        }
                    }

                    letter = letters.get(chosenIndex);
                    int added = 0;
                    for (Position p : empties) {
                        Character l = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        if (!isVowel(l)) {
                            letterUses.put(letter, letterUses.get(letter) + 1);
                            letterUses.put(l, letterUses.get(l) - 1);
                            tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                            added++;
                        }
                        if (added == 2) {
                            break;
                        }
                    }
                } else if (freeCommonCells > 0 && commonLetters > 0) {
                    // Reached only with exactly one common refilled cell, since two or more took the
                    // first branch. This loop therefore replaces one cell.
                    int chosenIndex = -1;
                    for (int i = 0; i < letters.size(); i++) {
                        if (isVowel(letters.get(i))) {
                            chosenIndex = i;
                            break;
                        }
                    }

                    letter = letters.get(chosenIndex);
                    for (Position p : empties) {
                        Character l = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        if (isVowel(l)) {
                            letterUses.put(letter, letterUses.get(letter) + 1);
                            letterUses.put(l, letterUses.get(l) - 1);
                            tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                        }
                    }
                } else if (freeOtherCells > 0 && otherLetters > 0) {
                    // Reached only with exactly one consonant cell among empties, since two or
                    // more with a consonant target took the earlier consonant branch.
                    int chosenIndex = -1;
                    for (int i = 0; i < letters.size(); i++) {
                        if (!isVowel(letters.get(i))) {
                            chosenIndex = i;
                            break;
                        }
                    }

                    letter = letters.get(chosenIndex);
                    for (Position p : empties) {
                        Character l = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        if (!isVowel(l)) {
                            letterUses.put(letter, letterUses.get(letter) + 1);
                            letterUses.put(l, letterUses.get(l) - 1);
                            tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                        }
                    }
                }
            }
        }
    }
}
