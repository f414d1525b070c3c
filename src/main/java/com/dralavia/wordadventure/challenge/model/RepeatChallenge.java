/*
 * Tracks how often the player repeats each word, keeping counters for at most four distinct words
 * in insertion order. It completes when the highest repeat count equals the target read by load.
 * checkWord accepts every word, updates the counters, maxCount, lastWord and currentWord, and logs
 * the counter table at debug level. getCounts exposes the live map for display.
 */
package com.dralavia.wordadventure.challenge.model;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.board.BoardFiller;
import com.dralavia.wordadventure.board.RandomLetterSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class RepeatChallenge extends Challenge {
    private int maxCount = 0;
    private int repeatCount;
    private String lastWord;
    private String currentWord;
    /**
     * Insertion order decides eviction: the earliest-inserted word among those with the lowest
     * count is removed first.
     */
    private LinkedHashMap<String, WordCounter> counts = new LinkedHashMap<String, WordCounter>();

    @Override
    public BoardFiller getModel() {
        return new RandomLetterSet();
    }

    @Override
    public boolean isComplete() {
        // maxCount is raised only when a word is repeated, so a first submission leaves it
        // unchanged. A word brings maxCount to 2 on its second submission.
        return repeatCount==maxCount;
    }

    @Override
    public boolean checkWord(String str) {
        // While fewer than four words are tracked, a new word is simply added, and currentWord is
        // cleared because nothing was repeated.
        if (counts.size() < 4) {
            WordCounter c = counts.get(str);
            if (c == null) {
                counts.put(str, new WordCounter(1));
                currentWord = "";
            } else {
                c.count++;
                if (c.count >= maxCount) {
                    maxCount = c.count;
                }
                currentWord = str;
            }
        } else {
            WordCounter c = counts.get(str);
            if (c == null) {
                // Evict the first word with the lowest count to make room
                int min = repeatCount;
                // min starts at the target, so it ends as the smallest counter not above the
                // target. With counts 2, 1, 3, 1 and target 3, min is 1.
                for (Map.Entry<String, WordCounter> entry : counts.entrySet()) {
                    min = entry.getValue().count < min ? entry.getValue().count : min;
                }

                Iterator<Map.Entry<String, WordCounter>> iterator = counts.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, WordCounter> entry = iterator.next();
                    if (entry.getValue().count == min) {
                        // Here currentWord names the evicted word, not the submitted one.
                        currentWord = entry.getKey();
                        Gdx.app.debug("CHA_CHA", "entry.getKey() = " + entry.getKey());
                        iterator.remove();
                        break;
                    }
                }

                // The new word is appended after the removal, so it starts at count one at the end
                // of the order.
                counts.put(str, new WordCounter(1));
            } else {
                c.count++;
                if (c.count >= maxCount) {
                    maxCount = c.count;
                }
                currentWord = str;
            }
        }

        lastWord = str;

        for (Map.Entry<String, WordCounter> entry : counts.entrySet()) {
            Gdx.app.debug("CHA_CHA", entry.getKey() + " -> " + entry.getValue().count);
        }
        Gdx.app.debug("CHA_CHA", "mMaxGainedCount = " + maxCount);
        Gdx.app.debug("CHA_CHA", "-----------------");
        Gdx.app.debug("CHA_CHA", "");
        // Every word is recorded and accepted; this challenge never rejects a submission.
        words.add(str);
        return true;
    }

    @Override
    public void load(BufferedReader reader) throws IOException {
        repeatCount = Integer.parseInt(reader.readLine());
        seconds = Integer.parseInt(reader.readLine());
        description = "Make the same word " + repeatCount + " times in " + seconds + " seconds";
    }

    public LinkedHashMap<String, WordCounter> getCounts() {
        return counts;
    }

    public String getLastWord() {
        return lastWord;
    }

    public String getCurrentWord() {
        return currentWord;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    /**
     * Mutable counter stored as the map value so that repeats update it in place. Only the
     * enclosing class can construct it.
     */
    public static class WordCounter {
        private int count;

        private WordCounter(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }
}
