/*
 * Checks every non-box challenge type from end to end, on the first shipped node whose description
 * file names that type. plan builds, from the decoded word list, a winning set of words and a
 * failing set for the challenge's own parameters. The failing set is played on one loaded
 * challenge and must have every word but the last accepted. The winning set is played on a fresh
 * load and must complete the challenge on exactly its last word. play mimics a swipe: it swaps
 * board tiles so the word lies on the path, lets the board judge it with generateWord, then passes
 * it to the challenge. A separate test checks that WordBoard fits four six-letter words into its
 * grid.
 */
package com.dralavia.wordadventure.challenge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralavia.wordadventure.ScreenLayout;
import com.dralavia.wordadventure.TestGdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.WordBoard;
import com.dralavia.wordadventure.board.WordGrid;
import com.dralavia.wordadventure.challenge.model.*;
import com.dralavia.wordadventure.challenge.model.grid.PuzzleGrid;
import com.dralavia.wordadventure.grid.LetterTile;
import com.dralavia.wordadventure.grid.Position;
import com.dralavia.wordadventure.grid.Word;
import com.dralavia.wordadventure.ui.GraphicCell;
import com.dralavia.wordadventure.ui.WobbleImage;
import com.security.crypto.codec.impl.Base64Codec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Each challenge type, loaded by ChallengeLoader from the first shipped node of that type, played
 * the way ChallengeMode plays a swipe: the board judges the word (generateWord), then the
 * challenge does (setCells, checkWord, checkCompleted). The test brings each word's letters onto
 * the swiped cells first, by swapping tiles like the swap hint where the board holds the letter.
 */
class ChallengeTypesTest {

	/**
	 * A word with the board cells it is swiped along; without a path, it takes the snake path of
	 * its length.
	 */
	record Play(String word, List<Position> path) {
		Play(String word) {
			this(word, snake(word.length()));
		}
	}

	/** words: played on a fresh challenge, each accepted, the last completing it. rejected: played on
	 * another fresh one, all accepted but the last. */
	record Plan(List<Play> words, List<Play> rejected) {
	}

	/**
	 * The decoded word list from which plan chooses its words.
	 */
	static List<String> vocabulary;

	@BeforeAll
	static void startGame() throws Exception {
		TestGdx.start();
		// The board's own vocabulary, which generateWord checks words against.
		WordGrid.loadVocabulary();
		// The shipped list is encoded: it is decoded with the same codec and key the game's
		// ScreenLayout supplies, then split on spaces.
		Base64Codec codec = new Base64Codec();
		codec.setKey(ScreenLayout.cipherKey);
		vocabulary = Arrays.asList(codec.decode(Gdx.files.internal("words/eng_words.txt").readString().trim()).split(" "));
	}

	@ParameterizedTest
	@EnumSource(value = ChallengeType.class, names = "BOX_.*", mode = EnumSource.Mode.MATCH_NONE)
	void wordsAreJudgedAndTheChallengeCompletes(ChallengeType type) {
		// The first node, in 0 to 204, whose description file has the type's name as its first
		// line; orElseThrow fails the test if no node has it.
		int node = IntStream.range(0, 205).filter(n -> {
			FileHandle file = Gdx.files.internal("challenges_descriptions/" + n + ".txt");
			return file.exists() && file.readString().split("\n")[0].trim().equals(type.name());
		}).findFirst().orElseThrow();
		Challenge challenge = load(type, node);
		BoardFiller board = challenge.getModel();
		Plan plan = plan(type, challenge, board);

		List<Play> rejected = plan.rejected();
		// Every rejected play but the last must be accepted. For ALPHABET_CHALLENGE, for example,
		// the same word is played twice and only the repeat is refused.
		for (int i = 0; i < rejected.size(); i++)
			assertEquals(i < rejected.size() - 1, play(challenge, board, rejected.get(i)), rejected.get(i).word());
		assertEquals(rejected.size() - 1, challenge.getWords().size());
		assertFalse(challenge.checkCompleted());

		// A fresh load, so the words played above count for nothing.
		challenge = load(type, node);
		board = challenge.getModel();
		for (int i = 0; i < plan.words().size(); i++) {
			// The challenge must not be complete before any of the words, so it completes only on
			// the last.
			assertFalse(challenge.checkCompleted());
			assertTrue(play(challenge, board, plan.words().get(i)), plan.words().get(i).word());
			assertEquals(i + 1, challenge.getWords().size());
		}
		assertTrue(challenge.checkCompleted());
	}

	/** FIND_WORDS packs its words into the 25 cells, stepping back when one does not fit. */
	@Test
	void wordBoardPacksTightWordSets() {
		for (int i = 0; i < 20; i++) {
			// Four six-letter words fill 24 of the 25 cells, and the loop builds twenty boards.
			WordBoard board = new WordBoard(new ArrayList<>(List.of("abcdef", "ghijkl", "mnopqr", "stuvwx")));
			// getLetters gives rows of characters, and they are joined into one string so each of
			// the 24 letters can be looked up.
			String letters = Arrays.stream(board.getLetters()).map(String::new).collect(Collectors.joining());
			assertTrue(letters("abcdefghijklmnopqrstuvwx").stream().allMatch(ch -> letters.indexOf(ch) >= 0), letters);
		}
	}

	/**
	 * Checks that the loaded challenge is of the expected type, has a positive time limit and has
	 * a score table.
	 */
	static Challenge load(ChallengeType type, int node) {
		Challenge challenge = ChallengeLoader.getInstance().loadChallenge(node).getChallenge();
		assertEquals(type, challenge.getType());
		assertTrue(challenge.getSeconds() > 0);
		assertFalse(challenge.getScoreTable().isEmpty());
		return challenge;
	}

	/** As ChallengeMode does for a swipe longer than the length rule. */
	static boolean play(Challenge challenge, BoardFiller board, Play play) {
		// The board takes its length rule from the challenge before judging, as the game does.
		board.setMinLength(challenge.getMinLength());
		LetterTile[][] grid = board.getTileGrid();
		List<GraphicCell> cells = new ArrayList<>();
		// For each letter, a tile holding it is swapped onto the path cell. Cells already placed
		// earlier on the path are skipped, so building "bee" never pulls the first e back off its
		// cell.
		for (int i = 0; i < play.word().length(); i++) {
			char letter = play.word().charAt(i);
			Position to = play.path().get(i);
			LetterTile tile = new LetterTile(letter, 0);
			search:
			for (int r = 0; r < 5; r++)
				for (int c = 0; c < 5; c++)
					if (grid[r][c].getLetter() == letter && !play.path().subList(0, i).contains(new Position(r, c))) {
						tile = grid[r][c];
						grid[r][c] = grid[to.getRow()][to.getColumn()];
						break search;
					}
			// If no usable tile holds the letter, a new tile with it is written onto the cell
			// instead.
			grid[to.getRow()][to.getColumn()] = tile;
			// One swiped cell per letter, at the path position and holding that letter, as
			// setCells expects.
			cells.add(new WobbleImage(null, to.getRow(), to.getColumn(), 0, 0, 1, letter));
		}
		// generateWord returns null for a word the board refuses, for example one missing from its
		// vocabulary; the challenge is then never asked.
		Word word = board.generateWord(new ArrayList<>(play.path()));
		if (word == null)
			return false;
		challenge.setCells(cells);
		return challenge.checkWord(word.getText());
	}

	/** Cells of row 0 left to right, then row 1 right to left, and so on. */
	static List<Position> snake(int length) {
		List<Position> path = new ArrayList<>();
		for (int i = 0; i < length; i++)
			path.add(new Position(i / 5, (i / 5) % 2 == 0 ? i % 5 : 4 - i % 5));
		return path;
	}

	static Plan plan(ChallengeType type, Challenge challenge, BoardFiller board) {
		// Candidates are longer than the challenge's minimum and at most 8 letters.
		List<String> v = vocabulary.stream().filter(w -> w.length() > challenge.getMinLength() && w.length() <= 8)
				.collect(Collectors.toList());
		// A letter string just past the minimum length, which no vocabulary holds. For a minimum
		// of 3 it has 5 letters.
		String nonWord = "qxz".repeat(3).substring(0, challenge.getMinLength() + 2);
		final List<String> words = new ArrayList<>();
		List<String> rejected;
		switch (type) {
		case ALPHABET_CHALLENGE: {
			Set<Character> left = letters("abcdefghijklmnopqrstuvwxyz");
			while (!left.isEmpty()) {
				// Greedy choice: the word covering the most letters still missing. The assertion
				// fails the plan if a pick adds nothing new.
				String w = v.stream().max(Comparator.comparingLong(x -> x.chars().distinct().filter(ch -> left.contains((char) ch)).count())).get();
				assertTrue(left.removeAll(letters(w)));
				words.add(w);
			}
			// The same word twice: the second play must be refused as a repeat.
			rejected = List.of(words.get(0), words.get(0));
			break;
		}
		case DOUBLE_LETTERS: {
			List<Character> targets = ((DoubledLetterChallenge) challenge).getLetters();
			List<Character> left = new ArrayList<>(targets);
			while (!left.isEmpty()) {
				char t = left.get(0);
				// Each word is chosen for the first target still open, with that letter at least
				// twice. Every open target the word holds twice is then removed.
				String w = first(v, x -> count(x, t) >= 2);
				int[] uses = new int[128];
				w.chars().forEach(ch -> uses[ch]++);
				// A target is counted as covered when the word holds it at least twice. In
				// "balloon", for example, both o and l are covered.
				left.removeIf(l -> (uses[l] -= 2) >= 0);
				words.add(w);
			}
			// Rejected: a word that holds no target twice.
			rejected = List.of(first(v, x -> targets.stream().allMatch(t -> count(x, t) < 2)));
			break;
		}
		case MAKE_WORDS_WITH_LENGTH: {
			LengthChallenge c = (LengthChallenge) challenge;
			words.addAll(firstN(v, c.getWordCount(), x -> x.length() == c.getWordLength()));
			rejected = List.of(first(v, x -> x.length() != c.getWordLength()));
			break;
		}
		case STARTS_WITH_LETTER: {
			StartingLetterChallenge c = (StartingLetterChallenge) challenge;
			words.addAll(firstN(v, c.getTargetCount(), x -> x.startsWith(c.getLetter())));
			rejected = List.of(first(v, x -> !x.startsWith(c.getLetter())));
			break;
		}
		case ENDS_WITH_LETTER: {
			EndingChallenge c = (EndingChallenge) challenge;
			words.addAll(firstN(v, c.getRequiredWords(), x -> x.endsWith(c.getEnding())));
			rejected = List.of(first(v, x -> !x.endsWith(c.getEnding())));
			break;
		}
		case WRITE_N_WORDS:
			words.addAll(firstN(v, ((WordCountChallenge) challenge).getTargetCount(), x -> true));
			// WRITE_N_WORDS accepts any words, so only a non-word can fail.
			rejected = List.of(nonWord);
			break;
		case COLLECT_N_LETTERS: {
			GivenLetterChallenge c = (GivenLetterChallenge) challenge;
			char letter = c.getLetter().charAt(0);
			// Words holding the letter are added until the count reaches the required number. The
			// update step counts the copies in the word just added; a required 3 can be met by
			// "bee" and one more word.
			for (int found = 0; found < c.getRequiredCount(); found += count(words.get(words.size() - 1), letter))
				words.add(first(v, x -> count(x, letter) > 0 && !words.contains(x)));
			rejected = List.of(first(v, x -> count(x, letter) == 0));
			break;
		}
		case COLLECT_SET_OF_LETTERS: {
			List<Character> left = ((LetterSetChallenge) challenge).getLetters();
			Set<Character> set = new HashSet<>(left);
			while (!left.isEmpty()) {
				// Greedy choice: the word that would take the most letters from a copy of the
				// list. It is then consumed from left itself, and the assertion fails the plan if
				// it takes nothing.
				String w = v.stream().max(Comparator.comparingInt(x -> consumed(x, new ArrayList<>(left)))).get();
				assertTrue(consumed(w, left) > 0);
				words.add(w);
			}
			// Rejected: a word holding none of the set's letters.
			rejected = List.of(first(v, x -> x.chars().noneMatch(ch -> set.contains((char) ch))));
			break;
		}
		case MAKE_N_PALINDROMES:
			words.addAll(firstN(v, ((PalindromeChallenge) challenge).getTargetCount(),
					x -> new StringBuilder(x).reverse().toString().equals(x)));
			rejected = List.of(first(v, x -> !new StringBuilder(x).reverse().toString().equals(x)));
			break;
		case MAKE_TRAIN_WORDS:
			for (int i = 0; i < ((TrainChallenge) challenge).getWordCount(); i++) {
				String prev = words.isEmpty() ? null : words.get(words.size() - 1);
				// Each word starts with the previous word's last letter and must end in a letter
				// some vocabulary word starts with, so the chain can go on.
				words.add(first(v, x -> !words.contains(x) && (prev == null || x.charAt(0) == last(prev))
						&& v.stream().anyMatch(y -> y.charAt(0) == last(x))));
			}
			// Rejected: the first word, then one not starting with its last letter, which breaks
			// the chain.
			rejected = List.of(words.get(0), first(v, x -> x.charAt(0) != last(words.get(0))));
			break;
		case UNIQUE_LETTERS: {
			Set<Character> used = new HashSet<>();
			// Shortest words first, so as few letters as possible are used up.
			List<String> shortest = v.stream().sorted(Comparator.comparingInt(String::length)).collect(Collectors.toList());
			for (int i = 0; i < ((UniqueLettersChallenge) challenge).getTargetCount(); i++) {
				// A word whose letters are all different and none of them used by an earlier word.
				String w = first(shortest, x -> letters(x).size() == x.length() && letters(x).stream().noneMatch(used::contains));
				used.addAll(letters(w));
				words.add(w);
			}
			// Rejected: a word with a repeated letter.
			rejected = List.of(first(v, x -> letters(x).size() < x.length()));
			break;
		}
		case STAIRS: {
			List<Integer> lengths = ((VariableLengthChallenge) challenge).getWordLengths();
			for (int length : lengths)
				words.add(first(v, x -> x.length() == length && !words.contains(x)));
			// Rejected: a word whose length differs from the first step.
			rejected = List.of(first(v, x -> x.length() != lengths.get(0)));
			break;
		}
		case SHAPES: {
			// A shape's text line is a board row, its character a column.
			List<Play> plays = new ArrayList<>();
			for (PuzzleGrid shape : ((ShapeChallenge) challenge).getShapes()) {
				List<Position> cells = new ArrayList<>();
				for (int r = 0; r < shape.getGrid().length; r++)
					for (int c = 0; c < shape.getGrid()[r].length; c++)
						if (shape.getGrid()[r][c] != '0')
							cells.add(new Position(r, c));
				// A word as long as the shape has cells, and not one already used for an earlier
				// shape.
				plays.add(new Play(first(v, x -> x.length() == cells.size() && plays.stream().noneMatch(p -> p.word().equals(x))), cells));
			}
			// Rejected: the first shape's word swiped along the snake path instead of its shape.
			return new Plan(plays, List.of(new Play(plays.get(0).word())));
		}
		case FIND_WORDS: {
			List<String> hidden = ((FindWordsChallenge) challenge).getTargetWords();
			words.addAll(hidden);
			rejected = List.of(first(v, x -> !hidden.contains(x)));
			break;
		}
		case FIND_WORD_BY_DESCRIPTION: {
			// The word to find is the first word the board holds.
			String target = ((WordBoard) board).getWords().get(0);
			words.add(target);
			rejected = List.of(first(v, x -> !x.equals(target)));
			break;
		}
		case SAME_WORDS_CHALLENGE:
			for (int i = 0; i < ((RepeatChallenge) challenge).getRepeatCount(); i++)
				words.add(v.get(0));
			rejected = List.of(nonWord);
			break;
		default:
			throw new IllegalArgumentException(type.name());
		}
		// Each word becomes a Play along the snake path of its length.
		return new Plan(words.stream().map(Play::new).collect(Collectors.toList()),
				rejected.stream().map(Play::new).collect(Collectors.toList()));
	}

	static String first(List<String> words, Predicate<String> test) {
		// orElseThrow fails the plan when no candidate fits.
		return words.stream().filter(test).findFirst().orElseThrow();
	}

	static List<String> firstN(List<String> words, int n, Predicate<String> test) {
		// Can return fewer than n words when too few candidates match.
		return words.stream().filter(test).limit(n).collect(Collectors.toList());
	}

	static int count(String word, char letter) {
		// Counts every copy, so "bee" has 2 e's.
		return (int) word.chars().filter(ch -> ch == letter).count();
	}

	static char last(String word) {
		return word.charAt(word.length() - 1);
	}

	static Set<Character> letters(String word) {
		// The distinct letters of the word; a word has no repeated letter when this set is as
		// large as the word is long.
		return word.chars().mapToObj(ch -> (char) ch).collect(Collectors.toSet());
	}

	/** Takes the word's letters out of left, one copy each, as LetterSet does; returns how many. */
	static int consumed(String word, List<Character> left) {
		// The cast makes remove take out an equal element, not an index. For "bee" with left [e,
		// e, b, x], it takes b, e and e, returns 3 and leaves [x].
		int n = 0;
		for (char ch : word.toCharArray())
			if (left.remove((Character) ch))
				n++;
		return n;
	}
}
