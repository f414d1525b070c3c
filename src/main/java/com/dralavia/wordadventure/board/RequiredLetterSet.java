package com.dralavia.wordadventure.board;

import com.dralavia.wordadventure.grid.LetterTables;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * RequiredLetterSet gets a letter, constructs a board that has two of that letter
 * and keeps at least one of it on the board after each refill.
 */
public class RequiredLetterSet extends BoardFiller {

  private Character letter;

  /**
   * The board is built here, before any word is played.
   */
  public RequiredLetterSet(Character letter) {
    this.letter = letter;
    initBoard();
  }

  @Override
  protected void fillBoard(ArrayList<Position> filledPositions, ArrayList<Position> freePositions, Word word) {
    super.fillBoard(filledPositions, freePositions, word);
    // Only one copy is enforced per refill. If the letter is already on the board, this is 0 or
    // less and the method returns; otherwise it is exactly 1.
    int countOnBoardNeeded = 1 - countOnBoard(letter);
    int countComplete = 0;
    if (countOnBoardNeeded < 1)
      return;
    // the letter replaces free letters of the same vowel/consonant kind, bad letters first if it is a bad letter
    boolean targetIsBad = isBadLetter(letter);
    boolean targetIsVowel = LetterTables.VOWELS.contains(letter);
    if (targetIsBad) {
      List<Position> freeBadPositions = new ArrayList<>();
      int countOnBoard = 0;
      for (Position pos : freePositions)
        if (isBadLetter(tileGrid[pos.getRow()][pos.getColumn()].getLetter())) {
          countOnBoard++;
          freeBadPositions.add(pos);
        }
  
      // If no free bad-letter tile matches the letter's kind, nothing is replaced and the letter stays
      // off the board.
      if (countOnBoard >= countOnBoardNeeded) {
        Collections.shuffle(freeBadPositions);
        for (Position pos : freeBadPositions) {
          Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
          if (targetIsVowel == isVowel(oldLetter)) {
            tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(letter);
            letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
            letterUses.put(letter, letterUses.get(letter) + 1);
            if (++countComplete == countOnBoardNeeded)
              return;
          }
        }
      }
      else {
        // This branch is reached only when no free tile is a bad letter (countOnBoard is 0), so this loop
        // visits nothing and the need stays 1.
        for (Position pos : freeBadPositions) {
          Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
          if (targetIsVowel == isVowel(oldLetter)) {
            tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(letter);
            letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
            letterUses.put(letter, letterUses.get(letter) + 1);
          }
        }
  
        countOnBoardNeeded -= countOnBoard;
        // now change other free letters of the same kind with letter
        Collections.shuffle(freePositions);
        for (int i = 0; countComplete < countOnBoardNeeded && i < freePositions.size(); ++i) {
          Position pos = freePositions.get(i);
          Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
          if (!oldLetter.equals(letter) && targetIsVowel == LetterTables.VOWELS.contains(oldLetter)) {
            tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(letter);
            letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
            letterUses.put(letter, letterUses.get(letter) + 1);
            // no free tile is a bad letter, so the board gains a bad letter
            ++badLetterCount;
            ++countComplete;
          }
        }
  
      }
    }
    else {
      Collections.shuffle(freePositions);
      // If no free tile matches the letter's kind, the loop ends with nothing replaced.
      for (int i = 0; countComplete < countOnBoardNeeded && i < freePositions.size(); ++i) {
        Position pos = freePositions.get(i);
        Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
        if (targetIsVowel == LetterTables.VOWELS.contains(oldLetter)) {
          tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(letter);
          letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
          letterUses.put(letter, letterUses.get(letter) + 1);
          if (isBadLetter(oldLetter))
            --badLetterCount;
          ++countComplete;
        }
      }
    }
  }

  // builds the initial board with two of the letter and random fill
  private void initBoard() {
    // Capacity is 25 for the 5 by 5 grid: two copies, then vowels up to 10 and consonants up to
    // 15.
    List<Character> letters = new ArrayList<>(25);
    for (int i = 0; i < 2; ++i)
      letters.add(letter);
    int vowels = 0;
    int consonants = 0;
    if (isVowel(letter))
      vowels = 2;
    else
      consonants = 2;
    // Overwrites any count the letter had with the two copies placed here.
    letterUses.put(letter, 2);
    if (isBadLetter(letter))
      badLetterCount += 2;
    for (int i = vowels; i < 10; ++i)
      addVowel(letters);
    for (int i = consonants; i < 15; ++i)
      addConsonant(letters);
    this.vowelTileCount = 10;
    this.consonantTileCount = 15;
    Collections.shuffle(letters);
    for (int i = 0; i < letters.size(); ++i)
      tileGrid[i/5][i%5] = tiles.get(letters.get(i));
  }
}
