/*
 * Checks that coins, hints and stars written by CoinsManager and StarsManager come back after a
 * simulated restart. Gdx.app is a mock whose getPreferences hands out HeadlessPreferences files in
 * a temporary folder, one per name, cached in loaded. restart clears that cache and nulls the
 * manager's static instance field by reflection, then calls getInstance. The new manager therefore
 * reads its preferences from disk rather than from objects the old one changed. prefs builds a
 * reader apart from the cache, which lets a test look at exactly what was flushed to the file.
 */
package com.dralavia.wordadventure;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Coins, hints and stars kept in the headless backend's preferences files. A restart builds the
 * singleton again over preferences read anew from those files.
 */
class StoredProgressTest {

	@TempDir
	File dir;
	/**
	 * Preferences handed out since the last restart, keyed by name, so every call within one run
	 * gets the same object.
	 */
	Map<String, Preferences> loaded = new HashMap<>();

	@BeforeEach
	void preferencesOnDisk() {
		Application app = mock(Application.class);
		// computeIfAbsent makes a second request for the same name return the cached object, not a
		// second reader over the same file.
		when(app.getPreferences(anyString())).thenAnswer(call -> loaded.computeIfAbsent(call.getArgument(0), this::prefs));
		Gdx.app = app;
	}

	/**
	 * Always a new reader over the file, never the cached object, so it shows only what has been
	 * flushed to disk.
	 */
	Preferences prefs(String name) {
		return new HeadlessPreferences(new FileHandle(new File(dir, name)));
	}

	<T> T restart(Class<T> manager) throws Exception {
		// Clearing the cache before nulling instance means getInstance builds the manager over
		// preferences read anew from the files.
		loaded.clear();
		Field instance = manager.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return manager.cast(manager.getMethod("getInstance").invoke(null));
	}

	@Test
	void coinsAndHintsSurviveANewManager() throws Exception {
		CoinsManager coins = restart(CoinsManager.class);
		// With an empty temporary folder, the manager starts from its default of 25 coins.
		assertEquals(25, coins.getCoins());
		coins.addCoins(10);
		coins.setSkipHints(9);
		coins.addSkipHints(1);
		coins.addSwapHints(2);
		coins.addFreezeHints(-1);

		coins = restart(CoinsManager.class);
		// 25 default coins plus the 10 added gives 35.
		assertEquals(35, coins.getCoins());
		assertEquals(9, coins.getSkipHints());
		assertEquals(3, coins.getSwapHints());
		assertEquals(0, coins.getFreezeHints());
		// On disk, the coin count is not held as the plain text "35".
		assertNotEquals("35", prefs("com.dralavia.wordadventure.COINS_MANAGER").getString("com.dralavia.wordadventure.COINS_PREF"));

		// Writes a plain "35" into the cached preferences the live manager reads, and getCoins
		// then reports 0, not 35.
		Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER").putString("com.dralavia.wordadventure.COINS_PREF", "35").flush();
		assertEquals(0, coins.getCoins());
	}

	@Test
	void starsSurviveANewManager() throws Exception {
		StarsManager stars = restart(StarsManager.class);
		// A fresh manager holds 205 entries, all zero.
		assertArrayEquals(new int[205], stars.getAllStars());
		stars.setStars(4, 25);
		// A lower score for the same node does not replace the 25 already stored, as the assertion
		// below checks.
		stars.setStars(4, 15);
		stars.setStars(7, 30);
		stars.setStars(9, 1);

		stars = restart(StarsManager.class);
		assertEquals(25, stars.getStars(4));
		assertEquals(1, stars.getStars(9));
		assertEquals(55, stars.getTotalStars());
	}
}
