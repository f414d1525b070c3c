/*
 * Keeps a 5x5 board of letter tiles and turns a traced path of cells into a scored word when that
 * word is in a shared vocabulary. The vocabulary is loaded once on a background thread, and each
 * constructor waits for that thread before building shuffled vowel and consonant pools. When a
 * word is accepted, its tiles are removed, the tiles above them drop down, and the cells left
 * empty are refilled from the pools. The tile counts, per-letter use counts and pool indices are
 * kept across calls, so that each refill restores the board's letter mix.
 */
package com.dralavia.wordadventure.board;

import static com.dralavia.wordadventure.grid.LetterTables.LETTER_SCORES;
import static com.dralavia.wordadventure.grid.LetterTables.VOWELS;

import com.badlogic.gdx.Gdx;
import com.security.crypto.codec.impl.Base64Codec;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Letter grid that keeps 10 vowel tiles and 15 consonant tiles on the board. Tiles are drawn in
 * turn from shuffled vowel and consonant pools, and each letter is on the
 * board at most 4 times.
 */
public abstract class WordGrid extends Board {
	/**
	 * Number of vowel tiles on the board. It is lowered once for each vowel removed in
	 * generateWord, and set back to 10 after every fill.
	 */
	protected int vowelTileCount;
	protected int minLength;
	/**
	 * Number of tiles on the board with a score of 2 or less. The placement code stops adding such
	 * letters once this reaches 3.
	 */
	protected int badLetterCount;
	/**
	 * Shared by every instance: one loader thread, and one vocabulary that it fills.
	 */
	private static Thread loader;
	protected static Set<String> vocabulary;
	protected int consonantTileCount;
	/**
	 * Pool cursors only ever increase and are taken modulo the pool size, so each pool is cycled
	 * through again and again.
	 */
	protected int consonantPoolIndex;
	protected int vowelPoolIndex;
    /**
     * Number of tiles of each letter now on the board. It starts at 0 for every key in
     * LETTER_SCORES and is checked against the cap of 4.
     */
    protected Map<Character, Integer> letterUses;
	protected ArrayList<Character> consonantPool;
	protected ArrayList<Character> vowelPool;

	/**
	 * Builds the pools and shuffles them with default randomness, but places no tiles, unlike the
	 * Random constructor.
	 */
	protected WordGrid() {
		this.vowelPool = new ArrayList<Character>();
		this.consonantPool = new ArrayList<Character>();
		this.letterUses = new HashMap<Character, Integer>();

		for (Character i : LETTER_SCORES.keySet()) {
			letterUses.put(i, 0);
		}

		long t1 = System.currentTimeMillis();
		Set<Character> keys = LETTER_SCORES.keySet();

		// Blocks until the loader thread has finished, so loadVocabulary must have run first to
		// set loader.
		waitForLoad();
		long t2 = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time for reading vocabulary = " + (t2 - t1));
		Gdx.app.debug("TEST", "vocabulary size: " + vocabulary.size());

		// Each letter goes into its pool as many times as its score. For example, a consonant with
		// score 3 adds three entries to consonantPool.
		for (Character c : keys) {
			for (int j = 0; j < LETTER_SCORES.get(c).getScore(); j++) {
				if (VOWELS.contains(c)) {
					vowelPool.add(c);
				} else {
					consonantPool.add(c);
				}
			}
		}
		Collections.shuffle(vowelPool);
		Collections.shuffle(consonantPool);
	}

	/**
	 * The given Random drives both the pool shuffle and the first placement of all 25 tiles.
	 */
	public WordGrid(Random random) {
		this.vowelPool = new ArrayList<Character>();
		this.consonantPool = new ArrayList<Character>();
		this.letterUses = new HashMap<Character, Integer>();

		for (Character i : LETTER_SCORES.keySet()) {
			letterUses.put(i, 0);
		}

		long t1 = System.currentTimeMillis();
		Set<Character> keys = LETTER_SCORES.keySet();

		waitForLoad();
		long t2 = System.currentTimeMillis();
		Gdx.app.debug("TIME_TIME", "Time for reading vocabulary = " + (t2 - t1));
		Gdx.app.debug("TEST", "vocabulary size: " + vocabulary.size());

		for (Character c : keys) {
			for (int j = 0; j < LETTER_SCORES.get(c).getScore(); j++) {
				if (VOWELS.contains(c)) {
					vowelPool.add(c);
				} else {
					consonantPool.add(c);
				}
			}
		}
		Collections.shuffle(vowelPool, random);
		Collections.shuffle(consonantPool, random);
		this.fillInitial(random);
	}

	public void setMinLength(int length) {
		this.minLength = length;
	}

    /**
     * Starts the loading thread only when neither the thread nor the vocabulary exists yet, so
     * repeated calls do not reload.
     */
    public static void loadVocabulary() {
		if (loader == null && vocabulary == null) {
			loader = new Thread(new Runnable() {
				@Override
				public void run() {
					if (vocabulary == null) {
						InputStream in = null;
						BufferedReader reader;
						try {
							in = Gdx.files.internal("words/eng_words.txt").read();
							reader = new BufferedReader(new InputStreamReader(in));
							// Only the first line is read. After decoding, that one line holds
							// every word, separated by spaces.
							String str = reader.readLine();

							Base64Codec codec = new Base64Codec();
							codec.setKey(ScreenLayout.cipherKey);
							String words = codec.decode(str);

							vocabulary = new HashSet<String>(71000);
							Collections.addAll(vocabulary, words.split(" "));
							Gdx.app.debug("Encryption", "size: " + vocabulary.size());
						} catch (Exception ex) {
							ex.printStackTrace();
						} finally {
							if (in != null) {
								try {
									in.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			});
			loader.start();

		}
	}

	private void waitForLoad() {
		// Joins only a thread that is still running. If loading is already done, this returns at
		// once. An interrupt is printed and construction goes on.
		if (loader.isAlive()) {
			try {
				loader.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Word generateWord(ArrayList<Position> path) {
		com.badlogic.gdx.utils.StringBuilder chars = new com.badlogic.gdx.utils.StringBuilder();
		int value = 0;
		// Letters are appended, and their points summed, in path order, so the same cells traced
		// in reverse give the reversed text.
		for (Position pos : path) {
			chars.append(tileGrid[pos.getRow()][pos.getColumn()].getLetter());
			value += tileGrid[pos.getRow()][pos.getColumn()].getPoints();
		}

		Gdx.app.debug("WORD_WORD", chars.toString());

		Word word = new Word(chars.toString(), value);
		// A word needs more letters than minLength. For example, with minLength 2, a three-letter
		// dictionary word is accepted and a two-letter one is not.
		if (isValidWord(word) && word.getText().length() > this.minLength) {

			//update usage stats
			for (Position pos : path) {
				Character letter = tileGrid[pos.getRow()][pos.getColumn()].getLetter();
				// Releases each removed letter from its 4-use cap and from the vowel, consonant
				// and bad-letter counts, so the refill can restore them.
				letterUses.put(letter, letterUses.get(letter) - 1);
				if (VOWELS.contains(letter)) {
					vowelTileCount--;
				} else {
					consonantTileCount--;
				}

				if (LETTER_SCORES.get(letter).getScore() <= 2) {
					badLetterCount--;
				}
			}

			// mark the cells above the removed tiles
			clearMatrix(markers);
			for (Position pos : path) {
				if (pos.getRow() < 0) {
					continue;
				}
				// A column is marked from the removed row up to row 0, unless that cell is already
				// marked. For example, if (3,1) is handled before (1,1), rows 3 to 0 are marked
				// and (1,1) is skipped.
				if (markers[pos.getRow()][pos.getColumn()] == 0) {
					for (int i = pos.getRow(); i >= 0; i--) {
						markers[i][pos.getColumn()] = 1;
					}
				}
			}

			// shift letters down, finding empty locations in process
			ArrayList<Position> empties = new ArrayList<Position>(path.size());
			// Each shift works on the grid as earlier shifts left it, so the order set by
			// positionOrder decides where tiles land.
			Collections.sort(path, positionOrder);

			for (Position pos : path) {
				// Moves each tile one row down, starting at the removed cell. It stops at the
				// first empty tile above and records the cell under that empty tile as the new
				// gap.
				for (int i = pos.getRow(); i > 0; i--) {
					tileGrid[i][pos.getColumn()] = tileGrid[i - 1][pos.getColumn()];
					if (tileGrid[i - 1][pos.getColumn()].getLetter() == '\0') {
						empties.add(new Position(i, pos.getColumn()));
						break;
					}
				}

				// If no empty tile was met, the column's top cell becomes the empty tile and is
				// recorded as a gap.
				if (tileGrid[0][pos.getColumn()].getLetter() != '\0') {
					empties.add(new Position(0, pos.getColumn()));
					tileGrid[0][pos.getColumn()] = tiles.get('\0');
				}
			}

			//fill empties		
			fillBoard(path, empties, word);
		} else {
			// A rejected word leaves the board and all counters unchanged.
			word = null;
		}

		return word;
	}

	/***
	 * @param path  The path that the word took
	 * @param empties
	 *            The locations to be filled
	 */
	protected void fillBoard(ArrayList<Position> path, ArrayList<Position> empties, Word word) {
		boolean addBadLetter = false;
		for (Position pos : path) {
			addBadLetter = addBadLetter || (pos.getColumn() != 0 && pos.getColumn() != 4);
		}

		// A bad letter (score 2 or less) may be added only if a removed tile was in an inner
		// column (not 0 or 4) and fewer than 3 bad letters are on the board.
		addBadLetter &= badLetterCount < 3;

		boolean addedBadLetter = false;
		ArrayList<Character> refillLetters = new ArrayList<Character>(path.size());

		Character letter;
		// Draws as many vowels as were removed. For example, if vowelTileCount fell to 8, two
		// vowels are added. Each i-- retries the same slot with the next pool entry.
		for (int i = 0; i < 10 - vowelTileCount; i++) {
			letter = vowelPool.get(vowelPoolIndex % vowelPool.size());
			int use = letterUses.get(letter);
			if (use < 4) {
				// Only one bad letter can be added per refill, because addBadLetter is cleared
				// once one is taken.
				if (isBadLetter(letter) && addBadLetter) {
					badLetterCount++;
					refillLetters.add(letter);
					letterUses.put(letter, use + 1);
					addedBadLetter = true;
					addBadLetter = false;
				} else if (!isBadLetter(letter)) {
					refillLetters.add(letter);
					letterUses.put(letter, use + 1);
				} else {
					i--;
				}
			} else {
				i--;
			}
			vowelPoolIndex++;
		}

		for (int i = 0; i < 15 - consonantTileCount; i++) {
			letter = consonantPool.get(consonantPoolIndex
                    % consonantPool.size());
			int use = letterUses.get(letter);
			if (use < 4) {
				if (isBadLetter(letter) && addBadLetter) {
					badLetterCount++;
					refillLetters.add(letter);
					letterUses.put(letter, use + 1);
					addedBadLetter = true;
					addBadLetter = false;
				} else if (!isBadLetter(letter)) {
					refillLetters.add(letter);
					letterUses.put(letter, use + 1);
				} else {
					i--;
				}
			} else {
				i--;
			}
			consonantPoolIndex++;
		}

		// These reset values assume the two loops above have replaced every removed tile.
		vowelTileCount = 10;
		consonantTileCount = 15;

		// Uses default randomness, not the Random given to the constructor.
		Collections.shuffle(refillLetters);

		// If the shuffle put the bad letter in an edge column, it is swapped into the first
		// inner-column slot.
		if (addedBadLetter) {
			int misplacedIndex = -1;
			// refillLetters holds one letter for each removed tile, matched by index to empties.
			// This search finds a bad letter headed for column 0 or 4.
			for (int i = 0; i < empties.size(); i++) {
				if (isBadLetter(refillLetters.get(i))) {
					if (empties.get(i).getColumn() == 0
                            || empties.get(i).getColumn() == 4) {
						misplacedIndex = i;
						break;
					}
				}
			}

			if (misplacedIndex != -1) {
				for (int i = 0; i < empties.size(); i++) {
					if (empties.get(i).getColumn() != 0
                            && empties.get(i).getColumn() != 4) {
						Collections.swap(refillLetters, i, misplacedIndex);
						break;
					}
				}
			}
		}

		for (int i = 0; i < empties.size(); i++) {
			Position pos = empties.get(i);
			// Each gap takes the shared tile object for its letter from the tiles map.
			tileGrid[pos.getRow()][pos.getColumn()] = tiles.get(refillLetters.get(i));
		}
	}

	/**
	 * Uses the same score threshold of 2 as the inline checks in placeVowel and placeConsonant.
	 */
	protected boolean isBadLetter(Character letter) {
		return LETTER_SCORES.get(letter).getScore() <= 2;
	}

	protected boolean isVowel(Character letter) {
		return VOWELS.contains(letter);
	}

	protected boolean isValidWord(Word word) {
		Gdx.app.debug("WORD_WORD", "word = " + word.getText());
		return vocabulary.contains(word.getText());
	}

	/**
	 * Checks any string against the vocabulary, without the logging or the length rule used for
	 * traced words.
	 */
	public boolean isWord(String word) {
		return vocabulary.contains(word);
	}

	/**
	 * Fills the board row by row. Each cell becomes a vowel with chance 10 in 25 until one quota
	 * is met, and then every remaining cell takes the other kind. For example, once 10 vowels are
	 * placed, every later cell gets a consonant.
	 */
	private void fillInitial(Random random) {
		int vowelCount = 0;
		int consonantCount = 0;

		// initial count of letters is 10:15
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 5; col++) {
				if (vowelCount == 10) {
					placeConsonant(row, col);
					consonantCount++;
				} else if (consonantCount == 15) {
					placeVowel(row, col);
					vowelCount++;
				} else {
					int pick = random.nextInt(25);
					if (pick < 10) {
						placeVowel(row, col);
						vowelCount++;
					} else {
						placeConsonant(row, col);
						consonantCount++;
					}
				}
			}
		}

		vowelTileCount = 10;
		consonantTileCount = 15;
	}

	private void placeVowel(int row, int col) {
		Character c;
		// Skips pool entries until one passes the border, use-cap and bad-letter rules. The cursor
		// is then also moved past the letter that was chosen.
		for (;;) {
			c = vowelPool.get(vowelPoolIndex % vowelPool.size());
			// Bad letters never go on the border, and a letter is skipped if it is used 4 times
			// or if 3 bad letters are already placed.
			if (LETTER_SCORES.get(c).getScore() <= 2 && (row == 0 || col == 0 || row == 4 || col == 4)) {
				vowelPoolIndex++;
			} else if (letterUses.get(c) == 4) {
				vowelPoolIndex++;
			} else if (LETTER_SCORES.get(c).getScore() <= 2 && badLetterCount == 3) {
				vowelPoolIndex++;
			} else {
				break;
			}
		}

		tileGrid[row][col] = tiles.get(c);
		letterUses.put(c, letterUses.get(c) + 1);
		vowelPoolIndex++;
		if (LETTER_SCORES.get(c).getScore() <= 2) {
			badLetterCount++;
		}
	}

	/**
	 * Follows the same rules as placeVowel, using the consonant pool and its cursor.
	 */
	private void placeConsonant(int row, int col) {
		Character c;
		for (;;) {
			c = consonantPool.get(consonantPoolIndex % consonantPool.size());
			if (LETTER_SCORES.get(c).getScore() <= 2 && (row == 0 || col == 0 || row == 4 || col == 4)) {
				consonantPoolIndex++;
			} else if (letterUses.get(c) == 4) {
				consonantPoolIndex++;
			} else if (LETTER_SCORES.get(c).getScore() <= 2 && badLetterCount == 3) {
				consonantPoolIndex++;
			} else {
				break;
			}
		}

		tileGrid[row][col] = tiles.get(c);
		letterUses.put(c, letterUses.get(c) + 1);
		consonantPoolIndex++;
		if (LETTER_SCORES.get(c).getScore() <= 2) {
			badLetterCount++;
		}
	}
}
