/*
 * Builds a 5x5 board that hides each listed word along a path of adjacent cells, fills the
 * remaining cells, and records listed words as they are found. The constructor marks all 25 cells
 * free and calls placeWords. placeWords asks randomWordPath for one path per word, removes each
 * path from freeCells, and backs up to the previous word when a word cannot be placed. It then
 * writes the words onto the grid and tops up the remaining cells with repeats of the words' first
 * letters plus pool letters, updating letterUses, the tile counts and badLetterCount. fillBoard
 * records a found listed word after the inherited refill.
 */
package com.dralavia.wordadventure.board;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class WordBoard extends BoardFiller {
    /**
     * This is the caller's list itself, not a copy; getWords returns it unchanged.
     */
    private ArrayList<String> words;
    /**
     * Cells on no placed path. randomWordPath only starts and extends paths through these, and
     * placeWords gives cells back when it undoes a word.
     */
    private ArrayList<Position> freeCells;
    private Set<String> foundWords;
    /**
     * Set only when a listed word is found for the first time, so it stays null until then.
     */
    private String foundWord;

    public WordBoard(ArrayList<String> words) {
        this.words = words;
        freeCells = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) {
                freeCells.add(new Position(i, j));
            }
        }

        foundWords = new HashSet<>();
        placeWords();
    }

    private void placeWords() {
        ArrayList<ArrayList<Position>> placedPaths = new ArrayList<>();
        // Counts how many times each word has been placed. A word is placed again each time a
        // later word fails and the loop steps back to it.
        ArrayList<Integer> tryCount = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            tryCount.add(0);
        }

        // place each word on a free path, stepping back when a word does not fit
        ArrayList<Position> path = null;
        int i = 0;
        while (i < words.size()) {
            final String w = words.get(i);
            try {
                // Word i has already been placed 10 times, so its count and all later counts
                // reset. Word i-1's path is freed and dropped, and i -= 2 plus the finally i++
                // nets i-1, so at i = 2 the loop resumes at i = 1.
                if (tryCount.get(i) == 10) {
                    for (int j = i; j < tryCount.size(); j++) {
                        tryCount.set(j, 0);
                    }

                    if (i > 0) {
                        freeCells.addAll(placedPaths.get(i - 1));
                        placedPaths.remove(i - 1);
                        i -= 2;
                    } else {
                        // Thrown inside the try, so the catch sees it with i == 0 and rethrows it
                        // to the constructor's caller.
                        throw new RuntimeException("words length too long");
                    }
                } else {
                    // randomWordPath throws after 100 failed attempts, and Random.nextInt throws
                    // IllegalArgumentException when freeCells is empty; both land in the catch
                    // below.
                    path = randomWordPath(w.length());
                    placedPaths.add(path);
                    tryCount.set(i, tryCount.get(i) + 1);
                    freeCells.removeAll(path);
                }
            } catch (RuntimeException e) {
                // The first word has no earlier word to step back to: placement gives up.
                if (i == 0)
                    throw e;
                // placedPaths holds one path per word before i here, so this drops word i-1's
                // path, and with the finally i++ the loop retries word i-1. The cells returned are
                // those of the path last produced by randomWordPath.
                placedPaths.remove(i - 1);
                i -= 2;
                freeCells.addAll(path);
            } finally {
                i++;
            }
        }

        // placedPaths now has one path per word in list order, and the j-th cell of a path gets
        // the j-th character of its word.
        for (i = 0; i < words.size(); i++) {
            for (int j = 0; j < placedPaths.get(i).size(); j++) {
                Position p = placedPaths.get(i).get(j);
                Character letter = words.get(i).charAt(j);
                tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                letterUses.put(letter, letterUses.get(letter) + 1);
                if (isVowel(letter)) {
                    vowelTileCount++;
                } else {
                    consonantTileCount++;
                }
                if (isBadLetter(letter)) badLetterCount++;
            }
        }

        ArrayList<Character> vowelStarts = new ArrayList<>();
        ArrayList<Character> consonantStarts = new ArrayList<>();

        // k counts words starting with a consonant; the grid fill below reuses it as a column
        // index.
        int k = 0;
        int vowelStartCount = 0;
        for (String s : words) {
            final Character l = s.charAt(0);
            if (isVowel(l)) {
                vowelStartCount++;
                vowelStarts.add(l);
            } else {
                k++;
                consonantStarts.add(l);
            }
        }

        // Vowel and consonant slots still empty, e.g. words using 4 vowels leave 6.
        int missingVowels = 10 - vowelTileCount;
        int missingConsonants = 15 - consonantTileCount;

        int vowelsToAdd = 0;
        int consonantsToAdd = 0;

        ArrayList<Character> newLetters = new ArrayList<>();
        Random random = new Random();
        // vowelStartCount > 0 means vowelStarts is non-empty, so the modulo below never divides by
        // zero.
        if (vowelStartCount > 0 && missingVowels > 0) {
            if (vowelStartCount < missingVowels) {
                // Picks a value from vowelStartCount to missingVowels inclusive: vowelStartCount = 2
                // and missingVowels = 6 give 2 to 6, later capped at 4.
                vowelsToAdd = vowelStartCount + random.nextInt(missingVowels - vowelStartCount + 1);
            } else if (vowelStartCount == missingVowels) {
                vowelsToAdd = vowelStartCount;
            } else {
                // Used when there are more vowel starts than empty vowel slots: 7 starts and 3
                // missing slots add only 3.
                vowelsToAdd = missingVowels;
            }

            // Caps the repeated first letters at 4, so the pool fills below supply any remaining
            // vowel slots.
            vowelsToAdd = Math.min(vowelsToAdd, 4);

            int count = 0;
            for (int j = 0; count < vowelsToAdd; j++) {
                // Cycles through the first letters, so with one first letter and vowelsToAdd = 3
                // that letter is added three times.
                Character letter = vowelStarts.get(j % vowelStarts.size());
                newLetters.add(letter);
                count++;
            }
        }
        Gdx.app.debug("findWords", "added vowels: " + newLetters);

        // Consonants follow the same rule: k = 3 and missingConsonants = 8 pick 3 to 8 via 3 +
        // nextInt(6), and the cap then keeps at most 4.
        if (k > 0 && missingConsonants > 0) {
            if (k < missingConsonants) {
                consonantsToAdd = k + random.nextInt(missingConsonants - k + 1);
            } else if (k == missingConsonants) {
                consonantsToAdd = k;
            } else {
                consonantsToAdd = missingConsonants;
            }

            consonantsToAdd = Math.min(consonantsToAdd, 4);

            int count = 0;
            for (int j = 0; count < consonantsToAdd; j++) {
                Character letter = consonantStarts.get(j % consonantStarts.size());
                newLetters.add(letter);
                count++;
            }
        }
        // newLetters is shared, so this log also shows the vowel additions.
        Gdx.app.debug("findWords", "added cosonants: " + newLetters);

        // Starts from the tiles already counted, so vowel tiles reach 10 and consonant tiles
        // reach 15 after these fills.
        for (i = vowelsToAdd + vowelTileCount; i < 10; i++) {
            // With vowelTileCount = 4 and vowelsToAdd = 2, i runs from 6 to 9, adding four pool
            // vowels.
            addVowel(newLetters);
        }
        for (i = consonantsToAdd + consonantTileCount; i < 15; i++) {
            addConsonant(newLetters);
        }

        // Mixes the repeated first letters with the pool letters so their grid cells are random.
        Collections.shuffle(newLetters);

        i = 0;
        // Fills only the cells no word path wrote to, in row-major order, taking newLetters front
        // to back.
        for (int j = 0; j < 5; j++) {
            for (k = 0; k < 5; k++) {
                if (tileGrid[j][k] == null) {
                    Character letter = newLetters.get(i);
                    i++;
                    tileGrid[j][k] = tiles.get(letter);
                    letterUses.put(letter, letterUses.get(letter) + 1);
                    if (isVowel(letter)) {
                        vowelTileCount++;
                    } else {
                        consonantTileCount++;
                    }
                    if (isBadLetter(letter)) badLetterCount++;
                }
            }
        }
    }

    /**
     * Each attempt starts at a random free cell and extends one cell at a time. Each step goes to
     * a random free neighbour not already on the path, chosen from up to eight horizontal,
     * vertical and diagonal ones. A dead end discards the partial path and counts as one of at
     * most 100 attempts.
     */
    private ArrayList<Position> randomWordPath(int length) {
        Random random = new Random();
        ArrayList<Position> path = new ArrayList<>();
        ArrayList<Position> nextCells = new ArrayList<>();

        int tryCount = 0;
        main:
        while (tryCount < 100) {
            path.clear();
            int startIndex = random.nextInt(freeCells.size());
            path.add(freeCells.get(startIndex));

            for (int j = 1; j < length; j++) {
                nextCells.clear();
                Position last = path.get(path.size() - 1);
                // vertical and horizontal
                if (last.getRow() > 0 && containsCell(freeCells, last.getRow() - 1, last.getColumn()) &&
                        !containsCell(path, last.getRow() - 1, last.getColumn())) {
                    nextCells.add(new Position(last.getRow() - 1, last.getColumn()));
                }
                if (last.getRow() < 4 && containsCell(freeCells, last.getRow() + 1, last.getColumn()) &&
                        !containsCell(path, last.getRow() + 1, last.getColumn())) {
                    nextCells.add(new Position(last.getRow() + 1, last.getColumn()));
                }
                if (last.getColumn() > 0 && containsCell(freeCells, last.getRow(), last.getColumn() - 1) &&
                        !containsCell(path, last.getRow(), last.getColumn() - 1)) {
                    nextCells.add(new Position(last.getRow(), last.getColumn() - 1));
                }
                if (last.getColumn() < 4 && containsCell(freeCells, last.getRow(), last.getColumn() + 1) &&
                        !containsCell(path, last.getRow(), last.getColumn() + 1)) {
                    nextCells.add(new Position(last.getRow(), last.getColumn() + 1));
                }
                // diagonal
                if (last.getRow() > 0 && last.getColumn() > 0 && containsCell(freeCells, last.getRow() - 1, last.getColumn() - 1) &&
                        !containsCell(path, last.getRow() - 1, last.getColumn() - 1)) {
                    nextCells.add(new Position(last.getRow() - 1, last.getColumn() - 1));
                }
                if (last.getRow() > 0 && last.getColumn() < 4 && containsCell(freeCells, last.getRow() - 1, last.getColumn() + 1) &&
                        !containsCell(path, last.getRow() - 1, last.getColumn() + 1)) {
                    nextCells.add(new Position(last.getRow() - 1, last.getColumn() + 1));
                }
                if (last.getRow() < 4 && last.getColumn() > 0 && containsCell(freeCells, last.getRow() + 1, last.getColumn() - 1) &&
                        !containsCell(path, last.getRow() + 1, last.getColumn() - 1)) {
                    nextCells.add(new Position(last.getRow() + 1, last.getColumn() - 1));
                }
                if (last.getRow() < 4 && last.getColumn() < 4 && containsCell(freeCells, last.getRow() + 1, last.getColumn() + 1) &&
                        !containsCell(path, last.getRow() + 1, last.getColumn() + 1)) {
                    nextCells.add(new Position(last.getRow() + 1, last.getColumn() + 1));
                }
                // A dead end restarts from a new random start rather than backtracking within the
                // path.
                if (nextCells.isEmpty()) {
                    tryCount++;
                    continue main;
                }

                path.add(nextCells.get(random.nextInt(nextCells.size())));
            }

            if (path.size() == length) {
                return path;
            }
        }

        throw new RuntimeException("No place for current length word");
    }

    /**
     * Matches by row and column values rather than by object, scanning the whole list on each
     * call.
     */
    private static boolean containsCell(ArrayList<Position> cells, int i, int j) {
        for (Position p : cells) {
            if (p.getRow() == i && p.getColumn() == j) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<String> getWords() {
        return words;
    }

    @Override
    protected void fillBoard(ArrayList<Position> path, ArrayList<Position> empties, Word word) {
        super.fillBoard(path, empties, word);

        // Needs an exact match with a listed word; finding the same word again leaves foundWord
        // and foundWords unchanged.
        if (words.contains(word.getText()) && !foundWords.contains(word.getText())) {
            foundWord = word.getText();
            foundWords.add(foundWord);
        }
    }

    /**
     * Returns the live set that fillBoard adds to.
     */
    public Set<String> getFoundWords() {
        return foundWords;
    }

    public String getLastWord() {
        return foundWord;
    }
}
