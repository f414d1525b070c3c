/*
 * Fills a 5x5 letter board while steering a fixed multiset of letters onto it so that words can
 * use them up. The constructor copies the set counts into a remaining tally and seeds the board
 * with one to three set letters plus random vowels and consonants. Each fillBoard call charges the
 * word's letters against the remaining tally and lets the base class refill the freed positions.
 * If no remaining set letter is on the board, it then overwrites some refilled tiles with set
 * letters of the same kind, keeping the base-class state tileGrid, letterUses and badLetterCount
 * in step.
 */
package com.dralavia.wordadventure.board;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.grid.LetterTile;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class LetterSet extends BoardFiller {
  
  /**
   * Set letters the most recent word consumed, one entry per decremented count; rebuilt on every
   * fillBoard call.
   */
  private List<Character> wordLetters;
  private boolean setLetterUsed;
  /**
   * Sum of all initial counts; initBoard seeds the board only when it is at least 3, since it
   * draws up to three set letters.
   */
  private int totalLetterCount;
  // letters of the set not yet used in words
  private Map<Character, Integer> remainingCounts;
  // the whole letter set
  private Map<Character, Integer> initialCounts;

  public LetterSet(Map<Character, Integer> initialCounts) {
    this.initialCounts = initialCounts;
    // Copied so that decrementing remaining counts leaves initialCounts intact for getUsedLetters.
    remainingCounts = new HashMap<>(initialCounts);
    for (Character c : initialCounts.keySet())
      totalLetterCount += initialCounts.get(c);
    // initBoard reads remainingCounts and totalLetterCount, so it must run after both are set.
    initBoard();
  }
  
  /**
   * Whether the last word used any letter of the remaining set.
   */
  public boolean isSetLetterUsed() {
    return setLetterUsed;
  }
  
  @Override
  protected void fillBoard(ArrayList<Position> filledPositions, ArrayList<Position> freePositions, Word word) {
    // Reset per word so that isSetLetterUsed reports only this call.
    setLetterUsed = false;
    // find the letters in remaining set 
    String wordText = word.getText();
    List<Character> wordLetters = new ArrayList<>();
    for (int i = 0; i < wordText.length(); i++)
      wordLetters.add(wordText.charAt(i));
    this.wordLetters = new ArrayList<>();
    // Each occurrence costs one unit while units remain: for the word AAB with A:1 left, A drops
    // to 0 once, the second A is skipped, and B counts only if it is in the set.
    for (Character c : wordLetters)
      if (remainingCounts.containsKey(c) && remainingCounts.get(c) > 0) {
        remainingCounts.put(c, remainingCounts.get(c) - 1);
        this.wordLetters.add(c);
        setLetterUsed = true;
      }
    Gdx.app.debug("SetOfLetters", "Before add-----------------------------------------");
    Gdx.app.debug("SetOfLetters", "Remaining letters: ");
    for (Character c : remainingCounts.keySet())
      Gdx.app.debug("SetOfLetters", c + ": " + remainingCounts.get(c));
    Gdx.app.debug("SetOfLetters", "------------------");
    // This list only feeds debug logging, here and again after the replacement.
    List<Character> letters = new ArrayList<>();
    for (LetterTile[] tileRow : tileGrid)
      for (LetterTile tile : tileRow)
        if (remainingCounts.containsKey(tile.getLetter()) && remainingCounts.get(tile.getLetter()) > 0)
          letters.add(tile.getLetter());
    Collections.sort(letters);
    Gdx.app.debug("SetOfLetters", "letters: " + letters);
    Gdx.app.debug("SetOfLetters", "");
    // True when every remaining count is zero or the set is empty; the board is then refilled
    // normally and no set letters are forced.
    boolean allLettersUsed = true;
    for (Character c : remainingCounts.keySet())
      if (remainingCounts.get(c) > 0) {
        allLettersUsed = false;
        break;
      }
    // The base refill runs first so that the replacement below works on the newly placed letters
    // at freePositions.
    super.fillBoard(filledPositions, freePositions, word);
    if (allLettersUsed)
      return;

    // replace free board letters only when no remaining letter is already on the board
    {
      boolean noSetLetterOnBoard = true;
      for (Character c : remainingCounts.keySet())
         if (remainingCounts.get(c) > 0 && letterUses.get(c) > 0) {
           noSetLetterOnBoard = false;
           break;
         }
      if (noSetLetterOnBoard) {
        int vowelsCountOnBoard = 0;
        int consonantsCountOnBoard = 0;
        int badLettersOnBoard = 0;
        // Only refilled tiles are counted and changed; tiles kept from before the word stay as
        // they are.
        for (Position pos : freePositions) {
          Character letter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
          if (isVowel(letter))
            vowelsCountOnBoard++;
          else {
            consonantsCountOnBoard++;
            if (isBadLetter(letter))
              badLettersOnBoard++;
          }
        }
        int rVowelsCount = 0;
        int rConsonantsCount = 0;
        int rBadLettersCount = 0;
        for (Character c : remainingCounts.keySet()) {
          if (isVowel(c))
            rVowelsCount += remainingCounts.get(c);
          else {
            rConsonantsCount += remainingCounts.get(c);
            if (isBadLetter(c))
              rBadLettersCount += remainingCounts.get(c);
          }
        }
        // letters on board
        List<Character> boardLetters = new ArrayList<>();
        // boardLetters is parallel to freePositions: index k holds the letter at
        // freePositions.get(k), and the write-back loop below relies on that order.
        for (Position pos : freePositions)
          boardLetters.add(tileGrid[pos.getRow()][pos.getColumn()].getLetter());
        Random generator = new Random();
        int minimumVowels = Math.min(vowelsCountOnBoard, rVowelsCount);
        // Random count in 1..minimum: with 3 free vowels and 2 remaining set vowels, nextInt(2)+1
        // picks 1 or 2.
        int vowelsToAddCount = (minimumVowels > 0) ? generator.nextInt(minimumVowels) + 1 : 0;
        int vowelsCountThatNeedReplace = vowelsToAddCount;
  
        int vowelSearchStart = 0;
        for (Character c : remainingCounts.keySet()) {
          Gdx.app.debug("SetOfLetters", "1");
          if (vowelsToAddCount == 0)
            break;
          if (isVowel(c)) {
            // The scan for a vowel slot stays inside the list because at most vowelsCountOnBoard
            // vowels are placed and each placed letter is itself a vowel; vowelSearchStart moves
            // past each used slot so none is overwritten twice.
            for (int i = 0; i < Math.min(remainingCounts.get(c), vowelsToAddCount); ++i) {
              int j = vowelSearchStart;
              while (!isVowel(boardLetters.get(j)))
                ++j;
              vowelSearchStart = j + 1;
              boardLetters.set(j, c);
            }
            vowelsToAddCount -= Math.min(remainingCounts.get(c), vowelsToAddCount);
          }
        }
  
        int minimumBadLetters = Math.min(badLettersOnBoard, rBadLettersCount);
        // Unlike vowels and other consonants, bad letters are all swapped in, up to the smaller
        // of the two counts, not a random amount.
        int badLettersToAddCount = minimumBadLetters;
        int badLettersCountThatNeedReplace = minimumBadLetters;
        int badLetterSearchStart = 0;
        for (Character c : remainingCounts.keySet()) {
          Gdx.app.debug("SetOfLetters", "2");
          if (badLettersToAddCount == 0)
            break;
          if (isBadLetter(c)) {
            for (int i = 0; i < Math.min(remainingCounts.get(c), badLettersToAddCount); ++i) {
              int j = badLetterSearchStart;
              // Placed bad letters stay bad, so badLetterSearchStart skips them and the count
              // bound keeps j in range.
              while (!isBadLetter(boardLetters.get(j)))
                ++j;
              badLetterSearchStart = j + 1;
              boardLetters.set(j, c);
            }
            badLettersToAddCount -= Math.min(remainingCounts.get(c), badLettersToAddCount);
          }
        }
  
        // The variable is reused here for consonants that are not bad letters, counted both on the board
        // and in the set.
        minimumBadLetters = Math.min((rConsonantsCount - rBadLettersCount), (consonantsCountOnBoard - badLettersOnBoard));
        // Same 1..minimum draw as for vowels, limited to consonants outside the bad-letter group
        // on both the board and the set side.
        int consonantsToAddCount = (minimumBadLetters > 0) ? generator.nextInt(minimumBadLetters) + 1 : 0;
        int consonantsCountThatNeedReplace = consonantsToAddCount;
        int consonantSearchStart = 0;
        for (Character c : remainingCounts.keySet()) {
          Gdx.app.debug("SetOfLetters", "3");
          if (consonantsToAddCount == 0)
            break;
          if (!isVowel(c) && !isBadLetter(c)) {
            for (int i = 0; i < Math.min(remainingCounts.get(c), consonantsToAddCount); ++i) {
              int j = consonantSearchStart;
              // Skips vowels and bad letters, including those just placed, so only plain consonant
              // slots are taken.
              while (isVowel(boardLetters.get(j)) || isBadLetter(boardLetters.get(j)))
                ++j;
              consonantSearchStart = j + 1;
              boardLetters.set(j, c);
            }
            consonantsToAddCount -= Math.min(remainingCounts.get(c), consonantsToAddCount);
          }
        }
        int rc = 0;
        int changedChar = 0;
        // rc walks boardLetters in step with freePositions; an unchanged tile subtracts and adds
        // the same letter, leaving letterUses as it was.
        for (Position pos : freePositions) {
          Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
          Character newLetter = boardLetters.get(rc++);
          tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(newLetter);
          letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
          letterUses.put(newLetter, letterUses.get(newLetter) + 1);
          if (!oldLetter.equals(newLetter)) {
            Gdx.app.debug("SetOfLetters", "oldLetter: " + oldLetter + " -> newLetter: " + newLetter);
            ++changedChar;
          }
        }
        Gdx.app.debug("SetOfLetters", "vowelsCountThatNeedReplace: " + vowelsCountThatNeedReplace);
        Gdx.app.debug("SetOfLetters", "consonantsCountThatNeedReplace: " + consonantsCountThatNeedReplace);
        Gdx.app.debug("SetOfLetters", "badLettersCountThatNeedReplace: " + badLettersCountThatNeedReplace);
        Gdx.app.debug("SetOfLetters", "replaced letters count: " + changedChar);
        // Reached only when all three draws were zero, for example when the set has only bad
        // consonants left and no free tile is a bad letter; this pass drops the bad-letter split
        // and lets any remaining consonant replace any free consonant.
        if (badLettersCountThatNeedReplace + consonantsCountThatNeedReplace + vowelsCountThatNeedReplace == 0) {
          int minimum = Math.min(rVowelsCount, vowelsCountOnBoard);
          vowelsToAddCount = (minimum > 0) ? generator.nextInt(minimum) + 1 : 0;
          minimum = Math.min(consonantsCountOnBoard, rConsonantsCount);
          consonantsToAddCount = (minimum > 0) ? generator.nextInt(minimum) + 1 : 0;
          Gdx.app.debug("SetOfLetters", "vowelsCountThatNeedReplace: " + vowelsToAddCount);
          Gdx.app.debug("SetOfLetters", "consonantsCountThatNeedReplace: " + consonantsToAddCount);
          List<Character> lettersToReplace = new ArrayList<>();
          // Letters are picked in key order up to each drawn count; the shuffle afterwards changes
          // only which free tile each picked letter lands on.
          for (Character c : remainingCounts.keySet()) {
            Gdx.app.debug("SetOfLetters", "4");
            if (isVowel(c)) {
              for (int i = 0; i < Math.min(remainingCounts.get(c), vowelsToAddCount); ++i)
                lettersToReplace.add(c);
              vowelsToAddCount -= Math.min(remainingCounts.get(c), vowelsToAddCount);
            } else {
              for (int i = 0; i < Math.min(remainingCounts.get(c), consonantsToAddCount); ++i)
                lettersToReplace.add(c);
              consonantsToAddCount -= Math.min(remainingCounts.get(c), consonantsToAddCount);
            }
          }
          Collections.shuffle(lettersToReplace);
          int l = 0;
          int replacedVowelsCount = 0;
          for (Character c : lettersToReplace) {
            Gdx.app.debug("SetOfLetters", "5");
            if (!isVowel(c))
              continue;
            // l is shared across all vowels in this loop, so each free position is examined once
            // and receives at most one new vowel.
            while (l < freePositions.size()) {
              Gdx.app.debug("SetOfLetters", "5");
              Position pos = freePositions.get(l++);
              if (!isVowel(tileGrid[pos.getRow()][pos.getColumn()].getLetter())) continue;
              Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
              tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(c);
              letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
              letterUses.put(c, letterUses.get(c) + 1);
              ++replacedVowelsCount;
              break;
            }
          }
          l = 0;
          int replacedConsonantsCount = 0;
          for (Character c : lettersToReplace) {
            Gdx.app.debug("SetOfLetters", "6");
            if (isVowel(c))
              continue;
            // Restarted at 0 for consonants; the vowel check skips tiles that hold a vowel,
            // including those just placed.
            while (l < freePositions.size()) {
              Gdx.app.debug("SetOfLetters", "6");
              Position pos = freePositions.get(l++);
              if (isVowel(tileGrid[pos.getRow()][pos.getColumn()].getLetter())) continue;
              Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
              tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(c);
              letterUses.put(oldLetter, letterUses.get(oldLetter) - 1);
              letterUses.put(c, letterUses.get(c) + 1);
              ++replacedConsonantsCount;
              // badLetterCount follows the bad letters leaving and entering the board.
              if (isBadLetter(oldLetter))
                --badLetterCount;
              if (isBadLetter(c))
                ++badLetterCount;
              break;
            }
          }
          Gdx.app.debug("SetOfLetters", "replacedVowelsCount: " + replacedVowelsCount);
          Gdx.app.debug("SetOfLetters", "replacedConsonantsCount: " + replacedConsonantsCount);
        }
      }
      Gdx.app.debug("SetOfLetters", "After add-----------------------------------------");
      // Debug-only report of set letters now on the board against those still remaining.
      letters = new ArrayList<>();
      for (LetterTile[] tileRow : tileGrid)
        for (LetterTile tile : tileRow)
          if (remainingCounts.containsKey(tile.getLetter()) && remainingCounts.get(tile.getLetter()) > 0)
            letters.add(tile.getLetter());
      Collections.sort(letters);
      Gdx.app.debug("SetOfLetters", "letters from board that in remaining letters: " + letters);
      letters = new ArrayList<>();
      for (Character c : remainingCounts.keySet())
        if (remainingCounts.get(c) > 0)
          letters.add(c);
      Collections.sort(letters);
      Gdx.app.debug("SetOfLetters", "remaining letters: " + letters);
      Gdx.app.debug("SetOfLetters", "");
    }
  }
  
  // seeds the board with one to three letters of the set and fills the rest
  private void initBoard() {
    // With fewer than 3 set letters this method places nothing; otherwise enough units exist for
    // the draw of up to three, so iterator.next cannot run out.
    if (totalLetterCount < 3)
      return;
    List<Character> lettersOnBoard = new ArrayList<>(25);
    Iterator<Character> iterator = remainingCounts.keySet().iterator();
    Random generator = new Random();
    // One to three set letters, taken in key iteration order: with A:1 and B:5, A first, and a
    // draw of 3, the board gets A, B, B.
    int initLetterCount = generator.nextInt(3) + 1;
    int addedLetters = 0;
    while (addedLetters != initLetterCount) {
      Character letter = iterator.next();
      for (int i = 0; i < Math.min(initLetterCount - addedLetters, remainingCounts.get(letter)); ++i, ++addedLetters) {
        lettersOnBoard.add(letter);
      }
    }
    int badLetterCount = 0;
    int consonantCount = 0;
    int vowelCount = 0;
    
    for(int i = 0; i < initLetterCount; ++i) {
      Character c = lettersOnBoard.get(i);
      if (isVowel(c))
        vowelCount++;
      else {
        consonantCount++;
        if (isBadLetter(c))
          badLetterCount++;
      }
      // Seeded letters are counted in letterUses but not deducted from remainingCounts; they are
      // consumed only when a word uses them.
      letterUses.put(c, letterUses.get(c) + 1);
    }
    this.badLetterCount = badLetterCount;
    // Tops up to 10 vowels and 15 consonants, 25 tiles in all, which are shuffled and laid out row
    // by row as a 5x5 grid.
    while (vowelCount < 10) {
      addVowel(lettersOnBoard);
      ++vowelCount;
    }
    while (consonantCount < 15) {
      addConsonant(lettersOnBoard);
      ++consonantCount;
    }
    this.vowelTileCount = 10;
    this.consonantTileCount = 15;
  
    Collections.shuffle(lettersOnBoard);
    for (int i = 0; i < lettersOnBoard.size(); ++i)
      tileGrid[i/5][i%5] = tiles.get(lettersOnBoard.get(i));
  }
  
  /**
   * Returns the same map that fillBoard decrements, so callers see later changes.
   */
  public Map<Character, Integer> getRemainingCounts() {
    return remainingCounts;
  }
  
  public List<Character> getUsedLetters() {
    List<Character> usedLetters = new ArrayList<>();
    // Used count per letter is initial minus remaining, so A:3 with 1 left adds A twice; every
    // initial key exists in remainingCounts because it was copied from it.
    for (Character letter : initialCounts.keySet())
      for (int i = 0; i < initialCounts.get(letter) - remainingCounts.get(letter); ++i)
        usedLetters.add(letter);
    return usedLetters;
  }
  
}
