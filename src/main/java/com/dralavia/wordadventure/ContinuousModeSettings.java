package com.dralavia.wordadventure;

import com.security.crypto.codec.impl.Base64Codec;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/**
 * @brief class storing continuous mode settings: rating, first play, consecutive failed challenges, reminder and sound
 */
public class ContinuousModeSettings {

	/**
	 * All keys below live in this one preferences file. Each setter flushes right away, so the
	 * change is written before it returns.
	 */
	private final static String PREF_NAME = "com.dralavia.wordadventure.continuous_mode.PREF_NAME";
	private final static String IS_ALREADY_RATED = "com.dralavia.wordadventure.continuous_mode.IS_ALREADY_RATED";
	private final static String RATE_DIALOG_LAST_SHOWED_TIME = "com.dralavia.wordadventure.continuous_mode.RATE_DIALOG_LAST_SHOWED_TIME";
	private final static String FIRST_PLAY = "com.dralavia.wordadventure.continuous_mode.FIRST_PLAY";
	private final static String DONT_SHOW_AGAIN_FLAG = "com.dralavia.wordadventure.continuous_mode.DONT_SHOW_AGAIN_FLAG";
	private final static String CONSECUTIVE_FAILED_CHALLENGES_COUNT = "com.dralavia.wordadventure.continuous_mode.CONSECUTIVE_FAILED_CHALLENGES_COUNT";
	private final static String SOUND_ENABLED = "com.dralavia.wordadventure.continuous_mode.SOUND_ENABLED";
	
	private static ContinuousModeSettings instance;
	private Base64Codec codec;
	private boolean soundEnabled;
	
	private ContinuousModeSettings()
	{
		codec=new Base64Codec();
		// Sound state is read once here and cached, defaulting to true when nothing is stored.
		// isSoundEnabled reads only this cached value.
		soundEnabled=Gdx.app.getPreferences(PREF_NAME).getBoolean(SOUND_ENABLED, true);
	}
	
	/**
	 * Created on first call. The codec key is set after construction, so the constructor itself
	 * cannot rely on it.
	 */
	public static ContinuousModeSettings getInstance()
	{
		if(instance==null)
		{
			instance=new ContinuousModeSettings();
			instance.codec.setKey(ScreenLayout.cipherKey);
		}
		return instance;
	}
	
	/**
	 * Stores whether the game has been rated
	 * @param isDone true if it is rated, false otherwise
	 */
	public void setRateDialogDone(boolean isDone)
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		pref.putBoolean(IS_ALREADY_RATED, isDone);
		pref.flush();
	}
	/**
	 * Returns the stored last time the rate dialog was shown
	 * @return 0 if not stored, the stored time otherwise
	 */
	public long getRateDialogLastShownTime()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		return pref.getLong(RATE_DIALOG_LAST_SHOWED_TIME,0);
	}
	
	/**
	 * Stores the last time the rate dialog was shown
	 */
	public void setRateDialogLastShownTime(long time)
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		pref.putLong(RATE_DIALOG_LAST_SHOWED_TIME, time );
		pref.flush();
	}
	/**
	 * From now on, it is not first play
	 */
	public void markNotFirstPlay()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		pref.putBoolean(FIRST_PLAY, false);
		pref.flush();
	}
	/**
	 * Identify whether user is playing for the first time
	 * @return true if it is the first play, false if not
	 */
	public boolean isFirstPlay()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		// Reads true until markNotFirstPlay has stored false.
		return pref.getBoolean(FIRST_PLAY, true);
	}
	
	public void resetFailedChallengesCount()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		pref.putInteger(CONSECUTIVE_FAILED_CHALLENGES_COUNT, 0).flush();
	}
	
	/**
	 * Starting from 0 the count goes 0→1, 4→5, 5→1. Within this class only this method and the
	 * reset write the count, so it stays between 0 and 5.
	 */
	public void incrementFailedChallengesCount()
	{
		int currentCount = getFailedChallengesCount();
		// the counter wraps back to 1 after 5 failures
		if(currentCount==5){
			Preferences pref = Gdx.app.getPreferences(PREF_NAME);
			pref.putInteger(CONSECUTIVE_FAILED_CHALLENGES_COUNT, 1).flush();
		} else {
			Preferences pref = Gdx.app.getPreferences(PREF_NAME);
			pref.putInteger(CONSECUTIVE_FAILED_CHALLENGES_COUNT, currentCount+1).flush();
		}
	}
	
	public int getFailedChallengesCount()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		return pref.getInteger(CONSECUTIVE_FAILED_CHALLENGES_COUNT,  0);
	}
	/**
	 * Indicates if user has chosen don't show again in reminder dialog
	 * @return true if it is true, false otherwise
	 */
	public boolean isDontShowAgain()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		return pref.getBoolean(DONT_SHOW_AGAIN_FLAG, false);
	}
	/**
	 * Sets don't show again in PREFERENCE
	 */
	public void setDontShowAgain()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		pref.putBoolean(DONT_SHOW_AGAIN_FLAG, true).flush();
	}
	
	/**
	 * Toggles sound state
	 */
	public void toggleSound()
	{
		Preferences pref = Gdx.app.getPreferences(PREF_NAME);
		// Flips the stored value rather than the cached field, then refreshes the cache and
		// persists it. An unset value reads as true, so the first toggle turns sound off.
		soundEnabled= !pref.getBoolean(SOUND_ENABLED, true);
		Gdx.app.getPreferences(PREF_NAME).putBoolean(SOUND_ENABLED, soundEnabled).flush();
	}
	
	/**
	 * Indicates sound state
	 * @return true if sound is enabled, false otherwise
	 */
	public boolean isSoundEnabled()
	{
		return soundEnabled;
	}
}
