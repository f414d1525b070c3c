/*
 * Refills board cells after a word and steers the refills toward letters of a to z that no
 * processed word has used yet. fillBoard marks the word's letters used, lets BoardFiller refill
 * the cells, and then acts only when no unused letter is anywhere on the board. In that case three
 * passes swap refilled vowels, bad letters and plain consonants for unused letters of the same
 * kind. If none of the passes planned a swap, a fallback places random unused letters instead.
 * tileGrid, tiles, letterUses and badLetterCount are shared with BoardFiller, and every swap keeps
 * them consistent.
 */
package com.dralavia.wordadventure.board;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Board filler for a challenge that uses every letter a to z. It tracks letters not yet used in a
 * processed word and, after each word, pushes refilled cells toward those letters.
 */
public class AlphabetBoard extends BoardFiller {
	/**
	 * TreeSet keeps the unused letters in alphabetical order, so the replacement loops below
	 * always try the earliest unused letters first.
	 */
	private Set<Character> unusedLetters = new TreeSet<Character>();
	/**
	 * The full a to z set, copied once in the constructor and never changed; getUsedLetters
	 * subtracts the unused set from a copy of it.
	 */
	private Set<Character> allLetters;
	private boolean newLetterFound;
	
	public AlphabetBoard() {
		// BoardFiller gets its own Random here; the draws inside fillBoard use a second Random
		// created on each call.
		super(new Random());
		// Loops over int character codes so that 'a' through 'z' inclusive add all 26 letters.
		for (int i = 'a'; i <= 'z'; i++)
			unusedLetters.add((char)i);
		allLetters = new TreeSet<Character>(unusedLetters);
	}

	/**
	 * True when the last processed word held at least one letter not used before; fillBoard
	 * resets it on every call.
	 */
	public boolean isNewLetterFound(){
		return newLetterFound;
	}
	
	@Override
	protected void fillBoard(ArrayList<Position> allCells,
			ArrayList<Position> cellsToReplace, Word word) {
		newLetterFound = false;
		String text = word.getText();
		// Keeps every character of the word, duplicates included, for the removeAll call below.
		List<Character> letters = new ArrayList<Character>();
		for(int i=0; i<text.length(); i++){
			letters.add(text.charAt(i));
			// The flag has to be decided before removeAll, while the word's letters still count as
			// unused.
			if (unusedLetters.contains(text.charAt(i)))
				newLetterFound = true;
		}
		// Letters count as used as soon as a word containing them is processed; a letter repeated
		// within a word is simply removed once.
		unusedLetters.removeAll(letters);
		// The code below reads the letters the base class left in cellsToReplace and their counts
		// in letterUses.
		super.fillBoard(allCells, cellsToReplace, word);
		// Once all 26 letters are used, the board stays as the base class filled it.
		if (unusedLetters.isEmpty())
			return;
		// Nothing to do while some unused letter is already on the board
		boolean unusedLetterOnBoard = false;
		for(Character letter: unusedLetters){
			// letterUses counts letters on the whole board after the refill, so a positive count
			// means the letter sits somewhere on the board, not necessarily in a refilled cell.
			if (letterUses.get(letter) > 0){
				unusedLetterOnBoard = true;
				break;
			}
		}
		if (unusedLetterOnBoard)
			return;
		
		// Only refilled cells are counted, not the whole board; a bad letter counts both as a
		// consonant and as a bad letter.
		int vowelsOnBoard = 0, consonantsOnBoard = 0, badLettersOnBoard = 0;
		for(Position pos: cellsToReplace){
			Character let = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
			if (isVowel(let)){
				vowelsOnBoard++;
			}else{
				consonantsOnBoard++;
				if (isBadLetter(let))
					badLettersOnBoard++;
			}
		}
		
		// The same split applied to unused letters: a bad letter counts both as a consonant and as
		// a bad letter.
		int vowelsRemaining = 0, consonantsRemaining = 0, badLettersRemaining = 0;
		for(Character letter: unusedLetters){
			if (isVowel(letter)){
				vowelsRemaining++;
			}else{
				consonantsRemaining++;
				if (isBadLetter(letter))
					badLettersRemaining++;
			}
		}
		
		// Each CountThatNeedReplace value caps how many swaps its pass makes.
		int vowelsCountThatNeedReplace, 
			consonantsCountThatNeedReplace,
			badLettersCountThatNeedReplace,
			replacedVowelsCount = 0, 
			replacedConsonantsCount = 0, 
			replacedLettersCount = 0;
		// boardLetters is a working copy of the refilled letters in cellsToReplace order; the
		// passes below edit only this copy, and the write-back loop applies it to the grid.
		ArrayList<Character> boardLetters = new ArrayList<Character>();
		for(Position pos: cellsToReplace){
			boardLetters.add(tileGrid[pos.getRow()][pos.getColumn()].getLetter());
		}
		
		Random r = new Random();
		
		int k;
		// Picks a random 1..min(refilled vowels, unused vowels). For example, 3 refilled vowels
		// and 2 unused vowels give 1 or 2. A zero stays zero, because nextInt rejects a bound of
		// 0.
		vowelsCountThatNeedReplace = Math.min(vowelsOnBoard, vowelsRemaining);
		if (vowelsCountThatNeedReplace > 0)
			vowelsCountThatNeedReplace = r.nextInt(vowelsCountThatNeedReplace) + 1;
		int vowelsLeft = vowelsCountThatNeedReplace;
		k = 0;
		for(Character letter: unusedLetters){
			Gdx.app.debug("AlphabetChallenge", "1");
			if (vowelsLeft == 0)
				break;
			if (isVowel(letter)){
				// k only moves forward, so each unused vowel takes a different vowel slot. The min
				// cap above keeps k inside boardLetters.
				for(; !isVowel(boardLetters.get(k)); k++);
				// k is advanced past the found slot before the write, so the slot being filled is
				// k-1.
				k++;
				boardLetters.set(k-1, letter);
				vowelsLeft--;
			}
		}
		
		// Every bad letter that can be replaced is replaced; unlike vowels and consonants, the
		// number is not randomized.
		badLettersCountThatNeedReplace = Math.min(badLettersOnBoard, badLettersRemaining);
		int badLettersLeft = badLettersCountThatNeedReplace;
		k = 0;
		for (Character letter : unusedLetters) {
			Gdx.app.debug("AlphabetChallenge", "2");
			if (badLettersLeft == 0)
				break;
			// Bad letters replace only bad letters, so this pass never changes how many bad
			// letters the board holds, and badLetterCount stays correct without an update.
			if (isBadLetter(letter)) {
				while(!isBadLetter(boardLetters.get(k))){
					k++;
				}
				k++;
				boardLetters.set(k - 1, letter);
				badLettersLeft--;
			}
		}
		
		// Covers plain consonants only (bad letters excluded), capped by both sides, then
		// randomized to 1..that.
		consonantsCountThatNeedReplace = Math.min(consonantsRemaining - badLettersRemaining, consonantsOnBoard - badLettersOnBoard);
		// For example, 5 unused consonants of which 2 are bad, and 4 refilled consonants of which
		// 1 is bad, give min(3, 3) = 3, then a random 1 to 3.
		if (consonantsCountThatNeedReplace > 0)
			consonantsCountThatNeedReplace = r.nextInt(consonantsCountThatNeedReplace) + 1;
		int consonantsLeft = consonantsCountThatNeedReplace;
		k = 0;
		for (Character letter : unusedLetters) {
			Gdx.app.debug("AlphabetChallenge", "3");
			if (consonantsLeft == 0)
				break;
			if (isVowel(letter) || isBadLetter(letter))
				continue;
				// Skipping vowel and bad-letter slots means plain consonants land only in plain
				// consonant slots, which leaves the results of the two earlier passes untouched.
				while(isVowel(boardLetters.get(k)) || isBadLetter(boardLetters.get(k))){
					k++;
				}
				k++;
				boardLetters.set(k - 1, letter);
				consonantsLeft--;
		}
		
		// Writes the planned letters back in cellsToReplace order. Each cell lowers the old
		// letter's count by one and raises the new letter's count by one, so letterUses stays in
		// step with the grid.
		k = 0;
		for (Position pos : cellsToReplace) {
			Character letter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
			Character newLetter = boardLetters.get(k++);
			tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(newLetter);
			letterUses.put(letter, letterUses.get(letter) - 1);
			letterUses.put(newLetter, letterUses.get(newLetter) + 1);
			// Unchanged slots also pass through this loop and their count updates cancel out, so
			// only a real change is counted.
			if (!letter.equals(newLetter)) {
				Gdx.app.debug("AlphabetChallenge", "oldLetter: " + letter + " -> newLetter: " + newLetter);
				replacedLettersCount++;
			}
		}
		
		Gdx.app.debug("AlphabetChallenge", "vowelsCountThatNeedReplace: " + vowelsCountThatNeedReplace);
		Gdx.app.debug("AlphabetChallenge", "consonantsCountThatNeedReplace: " + consonantsCountThatNeedReplace);
		Gdx.app.debug("AlphabetChallenge", "badLettersCountThatNeedReplace: " + badLettersCountThatNeedReplace);
		Gdx.app.debug("AlphabetChallenge", "replaced letters count: " + replacedLettersCount);
		
		// Nothing was planned for replacement: pick random unused letters instead
		if (badLettersCountThatNeedReplace + consonantsCountThatNeedReplace + vowelsCountThatNeedReplace == 0){
			
			// This fallback counts all consonants, bad letters included. It writes straight to
			// tileGrid instead of through boardLetters.
			vowelsCountThatNeedReplace = Math.min(vowelsRemaining, vowelsOnBoard);
			if (vowelsCountThatNeedReplace > 0)
				vowelsCountThatNeedReplace = r.nextInt(vowelsCountThatNeedReplace) + 1;
			// This branch can still place consonants when refills and unused letters fall on
			// opposite sides of the plain and bad split. For example, refilled cells that hold
			// only bad letters while the unused consonants are all plain give 0 in the passes
			// above but a nonzero count here.
			consonantsCountThatNeedReplace = Math.min(consonantsOnBoard, consonantsRemaining);
			if (consonantsCountThatNeedReplace > 0)
				consonantsCountThatNeedReplace = r.nextInt(consonantsCountThatNeedReplace) + 1;
			
			Gdx.app.debug("AlphabetChallenge", "vowelsCountThatNeedReplace: " + vowelsCountThatNeedReplace);
			Gdx.app.debug("AlphabetChallenge", "consonantsCountThatNeedReplace: " + consonantsCountThatNeedReplace);
			
			ArrayList<Character> l = new ArrayList<Character>();
			// Takes the alphabetically first unused vowels and consonants in the amounts drawn
			// above. The shuffle then makes the cell each letter lands in random.
			for (Character letter : unusedLetters){
				Gdx.app.debug("AlphabetChallenge", "4");
				if (isVowel(letter)) {
					if(vowelsCountThatNeedReplace > 0){
						l.add(letter);
						vowelsCountThatNeedReplace--;
					}
				} else {
					if(consonantsCountThatNeedReplace > 0){
						l.add(letter);
						consonantsCountThatNeedReplace--;
					}
				}
			}
			
			Collections.shuffle(l);
			
			int i = 0;
			for (Character letter : l){
				Gdx.app.debug("AlphabetChallenge", "5");
				if (isVowel(letter)) {
					// i carries over between letters, so each vowel cell is overwritten at most
					// once; letters left over when cells run out are dropped.
					for(; i < cellsToReplace.size(); i++){
						Gdx.app.debug("AlphabetChallenge", "5");
						Position pos = cellsToReplace.get(i);
						if(isVowel(tileGrid[pos.getRow()][pos.getColumn()].getLetter())){
							Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
							tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(letter);
							this.letterUses.put(oldLetter, this.letterUses.get(oldLetter) - 1);
							this.letterUses.put(letter, this.letterUses.get(letter) + 1);
							replacedVowelsCount++;
							i++;
							break;
						}
					}
				}
			}
			// The consonant loop restarts at the first refilled cell and overwrites only cells
			// whose current letter is not a vowel, so it cannot undo anything the vowel loop
			// placed.
			i = 0;
			for (Character letter : l){
				Gdx.app.debug("AlphabetChallenge", "6");
				if (!isVowel(letter)) {
					for(; i < cellsToReplace.size(); i++){
						Gdx.app.debug("AlphabetChallenge", "6");
						Position pos = cellsToReplace.get(i);
						if(!isVowel(tileGrid[pos.getRow()][pos.getColumn()].getLetter())){
							Character oldLetter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
							tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(letter);
							this.letterUses.put(oldLetter, this.letterUses.get(oldLetter) - 1);
							this.letterUses.put(letter, this.letterUses.get(letter) + 1);
							replacedConsonantsCount++;
							// badLetterCount goes down when a bad letter is overwritten and up
							// when one is placed.
							if(isBadLetter(oldLetter))
								badLetterCount--;
							if(isBadLetter(letter)){
								badLetterCount++;
								i++;
								break;
							}
							i++;
							break;
						}
					}
				}
			}

			Gdx.app.debug("AlphabetChallenge", "replacedVowelsCount: " + replacedVowelsCount);
			Gdx.app.debug("AlphabetChallenge", "replacedConsonantsCount: " + replacedConsonantsCount);
		}
	}
	
	/**
	 * Returns the live set, so changes made by the caller change the challenge's state.
	 */
	public Set<Character> getUnusedLetters(){
		return unusedLetters;
	}
	
	/**
	 * A new set each call: a to z minus the letters still unused.
	 */
	public Set<Character> getUsedLetters(){
		// The result is a HashSet, so unlike the unused set it keeps no alphabetical order.
		Set<Character> ret = new HashSet<Character>(allLetters);
		ret.removeAll(unusedLetters);
		return ret;
	}
}
