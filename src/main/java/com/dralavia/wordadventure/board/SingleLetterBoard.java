package com.dralavia.wordadventure.board;

import com.dralavia.wordadventure.grid.LetterTables;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Board built around one target letter, which fillBoard tries to keep on the grid at least once.
 */
public class SingleLetterBoard extends BoardFiller {
    private Character letter;

    public SingleLetterBoard(Character letter) {
        this.letter = letter;
        initBoard();
    }

    private void initBoard() {
        ArrayList<Character> letters = new ArrayList<>(25);


        // One copy of the target is placed up front.
        for (int i = 0; i < 1; i++) {
            letters.add(letter);
        }

        // The target takes one of the 10 vowel or 15 consonant slots, so the fills below still total
        // 25 tiles for the 5x5 grid.
        int k = 0, m = 0;
        if (isVowel(letter)) {
            m = 1;
        } else {
            k = 1;
        }

        // Set before filling so the four-use and bad-letter caps count the copy already placed.
        letterUses.put(letter, 1);
        if (isBadLetter(letter)) {
            badLetterCount += 1;
        }

        for (; m < 10; m++) {
            addVowel(letters);
        }
        for (; k < 15; k++) {
            addConsonant(letters);
        }

        vowelTileCount = 10;
        consonantTileCount = 15;

        Collections.shuffle(letters);

        for (int i = 0; i < letters.size(); i++) {
            // Row-major order: index 7 goes to row 1, column 2.
            tileGrid[i / 5][i % 5] = tiles.get(letters.get(i));
        }
    }

    @Override
    protected void fillBoard(ArrayList<Position> path, ArrayList<Position> empties, Word word) {
        int added = 0;

        super.fillBoard(path, empties, word);

        // make sure the target letter is still on the board
        int onBoardCount = countOnBoard(letter);
        if (onBoardCount < 1) {
            // onBoardCount is 0 here, so neededCount is 1.
            int neededCount = 1 - onBoardCount;
            boolean targetIsBad = isBadLetter(letter);
            boolean targetIsVowel = LetterTables.VOWELS.contains(letter);

            // Swapping a bad letter for the bad target leaves the number of bad-letter tiles
            // unchanged, so badLetterCount needs no update.
            if (targetIsBad) {
                ArrayList<Position> preferred = new ArrayList<>();
                int badCellCount = 0;
                for (Position p : empties) {
                    if (isBadLetter(tileGrid[p.getRow()][p.getColumn()].getLetter())) {
                        badCellCount++;
                        preferred.add(p);
                    }
                }

                if (badCellCount >= neededCount) {
                    Collections.shuffle(preferred);
                    for (Position p : preferred) {
                        Character oldLetter = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        // Only a cell of matching class is replaced, and one use moves from the
                        // old letter to the target.
                        if (targetIsVowel == isVowel(oldLetter)) {
                            tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                            letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
                            letterUses.put(letter, letterUses.get(letter) + 1);
                            added++;
                        }
                        if (added == neededCount) {
                            break;
                        }
                    }
                } else {
                    for (Position p : preferred) {
                        Character oldLetter = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        if (targetIsVowel == isVowel(oldLetter)) {
                            tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                            letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
                            letterUses.put(letter, letterUses.get(letter) + 1);
                        }
                    }

                    Collections.shuffle(empties);
                    for (int i = 0; added < neededCount - badCellCount && i < empties.size(); i++) {
                        Position p = empties.get(i);
                        Character oldLetter = tileGrid[p.getRow()][p.getColumn()].getLetter();
                        // Cells already holding the target are skipped.
                        if (!oldLetter.equals(letter)) {
                            if (targetIsVowel == LetterTables.VOWELS.contains(oldLetter)) {
                                tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                                letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
                                letterUses.put(letter, letterUses.get(letter) + 1);
                                // no refilled cell is a bad letter, so the board gains a bad letter
                                badLetterCount++;
                                added++;
                            }
                        }
                    }
                }
            } else {
                // If no refilled cell matches the target's vowel status, the target stays off the
                // board for now.
                Collections.shuffle(empties);
                for (int i = 0; added < neededCount && i < empties.size(); i++) {
                    Position p = empties.get(i);
                    Character oldLetter = tileGrid[p.getRow()][p.getColumn()].getLetter();
                    if (targetIsVowel == LetterTables.VOWELS.contains(oldLetter)) {
                        tileGrid[p.getRow()][p.getColumn()] = tiles.get(letter);
                        letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
                        letterUses.put(letter, letterUses.get(letter) + 1);
                        if (isBadLetter(oldLetter))
                            badLetterCount--;
                        added++;
                    }
                }
            }
        }
    }
}
