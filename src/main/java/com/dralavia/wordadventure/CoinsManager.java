/*
 * Lazily created singleton that keeps the player's coin total and the skip, swap and freeze hint
 * counts in one Preferences store, each saved as the codec's encoding of its decimal string. The
 * constructor keys the codec from ScreenLayout.cipherKey and, on first run only, stores 25 coins.
 * Each getter reads preferences again and decodes, returning a default when the key is missing or
 * decoding throws CodecException. Each setter encodes and flushes at once, and each add method is
 * a read, add and write built on the matching pair.
 */
package com.dralavia.wordadventure;

import com.security.crypto.codec.errors.CodecException;
import com.security.crypto.codec.impl.Base64Codec;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/*
 * Implements a singleton approach
 */
public class CoinsManager {
	// Singleton instance
	private static CoinsManager instance;
	/**
	 * Must be keyed in the constructor before grantFirstTimeCoins calls setCoins.
	 */
	private Base64Codec codec = new Base64Codec();

	private CoinsManager() {
		codec.setKey(ScreenLayout.cipherKey);
		grantFirstTimeCoins();
	}

	// Grants 25 coins the first time
	private void grantFirstTimeCoins() {
		Preferences pref = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");
		boolean b = pref.getBoolean("first_time_coin",true); // para que devuelva true en caso que no esté
		System.out.println("b = " + b);
		if (b) {
			setCoins(25);
			// The flag is written after the coins, so the grant happens once after it first
			// succeeds.
			pref.putBoolean("first_time_coin",false).flush();
		}
	}
	
	// Gives back the unique instance of CoinManager
	public static CoinsManager getInstance() {
		// The first call builds the instance, which reads preferences, so Gdx.app must exist by
		// then.
		if (instance == null) {
			instance = new CoinsManager();
		}
		return instance;
	}

	// -------------
	// Coins related
	// -------------

	// Total coins available
	public int getCoins() {
		// Returns 0 when nothing is stored or decoding throws CodecException; decoded text that is
		// not a number throws NumberFormatException to the caller.
		Preferences coin_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");
		int coins = 0;

		if (coin_preferences.contains("com.dralavia.wordadventure.COINS_PREF")) {
			try {
				coins = Integer.parseInt(codec.decode(coin_preferences.getString("com.dralavia.wordadventure.COINS_PREF")));
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}
		return coins;
	}

	// Used to modify total coins
	public void setCoins(int coins) {
		Preferences coin_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

		try {
			coin_preferences.putString("com.dralavia.wordadventure.COINS_PREF", codec.encode(String.valueOf(coins)));
			coin_preferences.flush();
		} catch (CodecException e) {
			e.printStackTrace();
		}
	}

	// Used to add new coins
	public void addCoins(int amount){
		// There is no range check; for example, 30 coins plus addCoins(-10) stores 20.
		setCoins(getCoins()+amount);
	}
	
	
	// -------------
	// Skip Hint related
	// -------------

	public int getSkipHints() {
		Preferences hint_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

		// A missing key reads as 1, so a first addSkipHints(1) stores 2.
		int hints = 1; // Default is 1 SKIP Hint
		
		if (hint_preferences.contains("com.dralavia.wordadventure.SKIP_HINTS_PREF")) {
			try {
				hints = Integer
						.parseInt(codec.decode(hint_preferences.getString("com.dralavia.wordadventure.SKIP_HINTS_PREF")));
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}

		return hints;
	}

	/**
	 * A value above 9 is dropped with no change, so addSkipHints(3) at 8 keeps 8; values of 9 or
	 * less, negatives included, are stored.
	 */
	public void setSkipHints(int hints) {
		//Only allow to set up to 9 hints
		if(hints<=9)
		{
			Preferences hint_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

			try {
				hint_preferences.putString("com.dralavia.wordadventure.SKIP_HINTS_PREF", codec.encode(String.valueOf(hints)));
				hint_preferences.flush();
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addSkipHints(int amount){
		setSkipHints(getSkipHints()+amount);
	}

	
	// -------------
	// Swap Hint related
	// -------------

	public int getSwapHints() {
		Preferences hint_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

		
		// Same default as skip hints; a first addSwapHints(2) stores 3.
		int hints = 1; // Default is 1 SWAP Hint
		
		if (hint_preferences.contains("com.dralavia.wordadventure.SWAP_HINTS_PREF")) {
			try {
				hints = Integer
						.parseInt(codec.decode(hint_preferences.getString("com.dralavia.wordadventure.SWAP_HINTS_PREF")));
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}

		return hints;
	}

	/**
	 * Follows the same limit of 9 as setSkipHints.
	 */
	public void setSwapHints(int hints) {
		//Only allow to set up to 9 hints
		if(hints<=9)
		{
			Preferences hint_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

			try {
				hint_preferences.putString("com.dralavia.wordadventure.SWAP_HINTS_PREF", codec.encode(String.valueOf(hints)));
				hint_preferences.flush();
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addSwapHints(int amount){
		setSwapHints(getSwapHints()+amount);
	}

	
	// -------------
	// Freeze Hint related
	// -------------

	public int getFreezeHints() {
		Preferences hint_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

		
		int hints = 1; // Default is 1 FREEZE Hint
		
		if (hint_preferences.contains("com.dralavia.wordadventure.FREEZE_HINTS_PREF")) {
			try {
				hints = Integer
						.parseInt(codec.decode(hint_preferences.getString("com.dralavia.wordadventure.FREEZE_HINTS_PREF")));
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}

		return hints;
	}

	/**
	 * Follows the same limit of 9; addFreezeHints(5) with 6 stored is ignored.
	 */
	public void setFreezeHints(int hints) {
		//Only allow to set up to 9 hints
		if(hints<=9)
		{
			Preferences hint_preferences = Gdx.app.getPreferences("com.dralavia.wordadventure.COINS_MANAGER");

			try {
				hint_preferences.putString("com.dralavia.wordadventure.FREEZE_HINTS_PREF", codec.encode(String.valueOf(hints)));
				hint_preferences.flush();
			} catch (CodecException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void addFreezeHints(int amount){
		setFreezeHints(getFreezeHints()+amount);
	}

}
