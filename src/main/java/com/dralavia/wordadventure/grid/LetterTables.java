/*
 * Static lookup tables for the lowercase letters a to z: a vowel set, a consonant set, a
 * LetterScore per letter and a letter-to-name map. Static initializer blocks fill the maps when
 * the class loads. All four collections are public and modifiable, so every caller shares the same
 * instances and can change them.
 */
package com.dralavia.wordadventure.grid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class LetterTables {

	/**
	 * Keys are lowercase only, so get on an uppercase letter or any other character returns null.
	 */
	public static final Map<Character, LetterScore> LETTER_SCORES = new HashMap<Character, LetterScore>();

	/**
	 * Together with the 21 consonants below, the two sets are disjoint and cover all 26 letters; y
	 * counts only as a consonant.
	 */
	public static final Set<Character> VOWELS = new HashSet<Character>(Arrays.asList('a', 'e', 'i', 'o', 'u'));

	public static final Set<Character> CONSONANTS = new HashSet<Character>(Arrays.asList('b', 'c', 'd', 'f', 'g', 'h', 'j', 'k',
																				'l', 'm', 'n', 'p', 'q', 'r', 's',
																				't', 'v', 'w', 'x', 'y', 'z'));

	static {
		// Each of the 26 letters gets a LetterScore built from two integers, and across the table
		// both values range from 1 to 10.
		LETTER_SCORES.put('a', new LetterScore(1, 10));
		LETTER_SCORES.put('b', new LetterScore(3, 3));
		LETTER_SCORES.put('c', new LetterScore(3, 3));
		LETTER_SCORES.put('d', new LetterScore(2, 4));
		LETTER_SCORES.put('e', new LetterScore(1, 10));
		LETTER_SCORES.put('f', new LetterScore(4, 2));
		LETTER_SCORES.put('g', new LetterScore(2, 3));
		LETTER_SCORES.put('h', new LetterScore(4, 3));
		LETTER_SCORES.put('i', new LetterScore(1, 8));
		LETTER_SCORES.put('j', new LetterScore(8, 1));
		LETTER_SCORES.put('k', new LetterScore(5, 2));
		LETTER_SCORES.put('l', new LetterScore(1, 5));
		LETTER_SCORES.put('m', new LetterScore(3, 4));
		LETTER_SCORES.put('n', new LetterScore(1, 4));
		LETTER_SCORES.put('o', new LetterScore(1, 8));
		LETTER_SCORES.put('p', new LetterScore(3, 3));
		LETTER_SCORES.put('q', new LetterScore(10, 1));
		LETTER_SCORES.put('r', new LetterScore(1, 5));
		LETTER_SCORES.put('s', new LetterScore(1, 8));
		LETTER_SCORES.put('t', new LetterScore(1, 5));
		LETTER_SCORES.put('u', new LetterScore(1, 4));
		LETTER_SCORES.put('v', new LetterScore(4, 1));
		LETTER_SCORES.put('w', new LetterScore(4, 2));
		LETTER_SCORES.put('x', new LetterScore(8, 1));
		LETTER_SCORES.put('y', new LetterScore(4, 2));
		LETTER_SCORES.put('z', new LetterScore(10, 1));
	}

	/**
	 * Because this is a TreeMap, iterating the keys gives the letters in order a to z; each value
	 * is the letter itself as a one-character string.
	 */
	public static final Map<Character, String>	LETTER_NAMES	= new TreeMap<Character, String>();

	static {
		LETTER_NAMES.put('a', "a");
		LETTER_NAMES.put('b', "b");
		LETTER_NAMES.put('c', "c");
		LETTER_NAMES.put('d', "d");
		LETTER_NAMES.put('e', "e");
		LETTER_NAMES.put('f', "f");
		LETTER_NAMES.put('g', "g");
		LETTER_NAMES.put('h', "h");
		LETTER_NAMES.put('i', "i");
		LETTER_NAMES.put('j', "j");
		LETTER_NAMES.put('k', "k");
		LETTER_NAMES.put('l', "l");
		LETTER_NAMES.put('m', "m");
		LETTER_NAMES.put('n', "n");
		LETTER_NAMES.put('o', "o");
		LETTER_NAMES.put('p', "p");
		LETTER_NAMES.put('q', "q");
		LETTER_NAMES.put('r', "r");
		LETTER_NAMES.put('s', "s");
		LETTER_NAMES.put('t', "t");
		LETTER_NAMES.put('u', "u");
		LETTER_NAMES.put('v', "v");
		LETTER_NAMES.put('w', "w");
		LETTER_NAMES.put('x', "x");
		LETTER_NAMES.put('y', "y");
		LETTER_NAMES.put('z', "z");
	}

}
