/*
 * Keeps one star value per level as a JSON int array in Preferences. The array is encoded with a
 * Base64Codec keyed from ScreenLayout.cipherKey, and the whole array is loaded or saved on every
 * access. On first run the constructor stores 205 zeros, and it pads a shorter stored array to
 * 205. setStars always writes 1 or 2 but stores other values only when they raise the current
 * count. getTotalStars leaves 1 and 2 out of its sum.
 */
package com.dralavia.wordadventure;

import com.security.crypto.codec.errors.CodecException;
import com.security.crypto.codec.impl.Base64Codec;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;

import java.util.Arrays;

public class StarsManager {

	// crypted prefs
	private final static String MAP_PREF_NAME = "com.dralavia.wordadventure.gamemodes.challengemode.MAP_PREF_NAME";
	private final static String PREF_NAME = "com.dralavia.wordadventure.STARS_MANAGER";
	private static StarsManager instance;
	private Base64Codec crypter;
	private Gson gson; // pre stringifikaciu
	public static final int[] starThresholds = { 0, 10, 15, 20, 25, 30 };

	private StarsManager() {
		crypter = new Base64Codec();
		crypter.setKey(ScreenLayout.cipherKey);
		gson = new Gson();
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		if (!pref.contains(MAP_PREF_NAME)) {
			int[] stars = new int[205];
			Gdx.app.debug("StarsManager", Arrays.toString(stars));
			saveStars(stars);
			onChanged();
		}else{
			// extend a shorter stored array to the full size
			int[] stars=loadStars();
			// For example, a stored 200-entry array is copied into 205 slots with the last five at
			// 0. A longer array is left unchanged.
			if(stars.length<205){
				int[] newStars=new int[205];
				System.arraycopy(stars, 0, newStars, 0, stars.length);
				saveStars(newStars);
			}
			
		}
	}
	

	public static StarsManager getInstance() {
		if (instance == null) {
			instance = new StarsManager();
		}
		instance.onChanged();
		return instance;
	}
	
	public void setStars(int levelIndex, int newStars) {
		int[] stars = loadStars();
		// A 1 or 2 overwrites whatever is stored, even 25. Any other value is written only when it
		// is greater, so a later 15 never lowers a stored 20.
		if (newStars==1 || newStars==2) {
			stars[levelIndex] = newStars;
			saveStars(stars);
		} else 	if (newStars > stars[levelIndex]) {
			stars[levelIndex] = newStars;
			saveStars(stars);
		} 
		onChanged();
	}

	public int getStars(int levelIndex) {
		int[] stars = loadStars();
		return stars[levelIndex];
	}
	
	public int[] getAllStars(){
		return loadStars();
	}
	
	/**
	 * Returns the sum of all stored values, skipping the values 1 and 2
	 * @return number of collected stars
	 */
	public int getTotalStars()
	{	
		int total=0;
		for(int i : getAllStars())
		{
			if(i==1 || i==2)
				continue;
			total+=i;
		}

		return total;
	}

	/**
	 * Change hook; does nothing.
	 */
	private void onChanged() {

	}

	private void saveStars(int[] stars) {
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		String json = gson.toJson(stars);

		// If encoding throws, the exception is only printed and the previous stored value remains.
		try {
			String cryptedJson = crypter.encode(json);
			pref.putString(MAP_PREF_NAME, cryptedJson);
			pref.flush();
		} catch (CodecException e) {
			e.printStackTrace();
		}
	}

	private int[] loadStars() {
		// load json string from preferences
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);

		String decipheredTxt;
		// Stays null when decoding throws, and null is then returned.
		int[] stars = null;
		try {

			decipheredTxt = crypter.decode(pref.getString(MAP_PREF_NAME));
			stars = gson.fromJson(decipheredTxt, int[].class);
		} catch (CodecException e) {
			e.printStackTrace();
		}

		return stars;
	}

}
