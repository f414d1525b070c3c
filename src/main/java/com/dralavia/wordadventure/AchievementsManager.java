package com.dralavia.wordadventure;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.google.gson.Gson;
import com.security.crypto.codec.errors.CodecException;
import com.security.crypto.codec.impl.Base64Codec;

import java.util.Calendar;

/**
 * Takes caare of assigning achievements.
 */
public class AchievementsManager {

    /**
     * Singleton instance.
     */
    private static AchievementsManager instance = null;

    /**
     * AchievementsManager private instance.
     */
    private AchievementsManager() {
        // Instance field initializers, cipher and json included, run before this body, so cipher
        // is already built here even though it is declared further down.
        cipher.setKey(ScreenLayout.cipherKey);
    }

    /**
     * Returns achievements manager instance.
     * @return achievements manager instance
     */
    public static AchievementsManager getInstance() {
        // The instance is created on the first call only, so the key above is applied once and
        // every caller shares the same cipher and json objects.
        if (instance == null) {
            instance = new AchievementsManager();
        }
        return instance;
    }

    /**
     * JSON parser.
     */
    private Gson json = new Gson();

    /**
     * IDs of achievements.
     */
    private static final String[] achievementIds = {"CgkIja6YjN0ZEAIQAg", "CgkIja6YjN0ZEAIQAw",
            "CgkIja6YjN0ZEAIQBA", "CgkIja6YjN0ZEAIQBg", "CgkIja6YjN0ZEAIQCw", "CgkIja6YjN0ZEAIQDA",
            "CgkIja6YjN0ZEAIQBw", "CgkIja6YjN0ZEAIQCA", "CgkIja6YjN0ZEAIQCQ", "CgkIja6YjN0ZEAIQCg",
            "CgkIja6YjN0ZEAIQBQ"};

    /**
     * Amounts of coins rewarded to users for accomplishing achievements.
     */
    private static final int[] rewardAmounts = {100, 30, 10, 20, 10, 5, 10, 5, 10, 10, 5};

    /**
     * Cipher for encrypting stored values.
     */
    private Base64Codec cipher = new Base64Codec();

    /**
     * Returns the 0-based index of the given achievement from the array of achievement IDs.
     *
     * @param achievement achievement name
     * @return 0-based index
     */
    private int indexOfAchievement(final String achievement) {
        for (int i = 0; i < achievementIds.length; i++) {
            if (achievementIds[i].equals(achievement)) {
                return i;
            }
        }
        // Callers here only pass entries of achievementIds, so they never get -1. A duplicate ID
        // would always resolve to its first position.
        return -1;
    }

    /**
     * Unlocks eleventh achievement if not unlocked yet.
     */
    public void unlockEleventhAchievement() {
        // rewardAmounts runs parallel to achievementIds. Here the index is 10, so the reward is
        // rewardAmounts[10] = 5 coins.
        final int index = indexOfAchievement(achievementIds[10]);
        boolean[] unlocked = loadUnlocked();
        // The flag is read before anything is reported or paid, so a second call adds no coins.
        if (!unlocked[index]) {
            // The order is: report to game services, then store the flag, then add coins. The
            // coins are added even when storing the flag fails and only prints CodecException.
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[10]);
            markUnlocked(index);
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks tenth achievement if not unlocked yet.
     */
    public void unlockTenthAchievement() {
        final int index = indexOfAchievement(achievementIds[9]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[9]);
            markUnlocked((indexOfAchievement(achievementIds[9])));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks seventh achievement if not unlocked yet.
     */
    public void unlockSeventhAchievement() {
        final int index = indexOfAchievement(achievementIds[6]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[6]);
            markUnlocked((indexOfAchievement(achievementIds[6])));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks eighth achievement if not unlocked yet.
     */
    public void unlockEighthAchievement() {
        final int index = indexOfAchievement(achievementIds[7]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[7]);
            markUnlocked((indexOfAchievement(achievementIds[7])));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks ninth achievement if not unlocked yet.
     */
    public void unlockNinthAchievement() {
        final int index = indexOfAchievement(achievementIds[8]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[8]);
            markUnlocked((indexOfAchievement(achievementIds[8])));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks fourth achievement if not unlocked yet.
     */
    public void unlockFourthAchievement() {
        final int index = indexOfAchievement(achievementIds[3]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[3]);
            markUnlocked((indexOfAchievement(achievementIds[3])));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks sixth achievement if not unlocked yet.
     */
    public void unlockSixthAchievement() {
        final int index = indexOfAchievement(achievementIds[5]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[5]);
            markUnlocked((indexOfAchievement(achievementIds[5])));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks fifth achievement if not unlocked yet.
     */
    public void unlockFifthAchievement() {
        final int index = indexOfAchievement(achievementIds[4]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index]) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[4]);
            markUnlocked(indexOfAchievement(achievementIds[4]));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks first achievement on seven days streak if not unlocked yet.
     */
    public void unlockFirstOnSevenDayStreak() {
        final int index = indexOfAchievement(achievementIds[0]);
        boolean[] unlocked = loadUnlocked();
        // The flag is tested first, so once the achievement is unlocked the streak count is no
        // longer read. It unlocks from a count of 7 on, so counts of 8 or more still qualify.
        if (!unlocked[index] && getDaysCount() >= 7) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[0]);
            markUnlocked(indexOfAchievement(achievementIds[0]));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks second achievement on three days streak if not unlocked yet.
     */
    public void unlockSecondOnThreeDayStreak() {
        final int index = indexOfAchievement(achievementIds[1]);
        boolean[] unlocked = loadUnlocked();
        if (!unlocked[index] && getDaysCount() >= 3) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[1]);
            markUnlocked(indexOfAchievement(achievementIds[1]));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Unlocks third achievement on ten challenges completed in one day if not unlocked yet.
     */
    public void unlockThirdOnTenChallenges() {
        final int index = indexOfAchievement(achievementIds[2]);
        boolean[] unlocked = loadUnlocked();
        // The stored count belongs to whatever day CURR_DAY_PREF_NAME holds. A new day only resets
        // it when updateChallengeCount runs again, so this check sees the new pass only after that
        // call.
        if (!unlocked[index] && getPassedChallengesCount() >= 10) {
            ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[2]);
            markUnlocked(indexOfAchievement(achievementIds[2]));
            CoinsManager.getInstance().addCoins(rewardAmounts[index]);
        }
    }

    /**
     * Reports all unlocked achievements again.
     */
    public void reportUnlockedAchievements() {
        // No coins are added here, so repeated calls only re-send unlocks already recorded
        // locally.
        boolean[] unlocked = loadUnlocked();
        for (int i = 0; i < achievementIds.length; i++) {
            if (unlocked[i]) {
                ScreenManager.getInstance().getGame().getSignInService().unlockAchievement(achievementIds[i]);
            }
        }
    }

    /**
     * Array name for preference.
     */
    private static final String ARR_PREF_NAME = AchievementsManager.class.getName() + ".ARR_PREF_NAME";

    /**
     * Marks the given achievements as unlocked.
     *
     * @param index achievement index
     */
    private void markUnlocked(final int index) {
        // The array is reloaded instead of taken from the caller, so the write starts from the
        // latest stored flags.
        boolean[] unlocked = loadUnlocked();

        unlocked[index] = true;

        saveUnlocked(unlocked);
    }

    /**
     * Loads the boolean array of unlocked achievements.
     *
     * @return boolean array of unlocked achievements
     */
    private boolean[] loadUnlocked() {
        // All keys of this class live in one preferences file named after the class. Each key is
        // prefixed with the class name as well.
        Preferences prefs = Gdx.app.getPreferences(AchievementsManager.class.getName());
        if (prefs.contains(ARR_PREF_NAME)) {
            try {
                // If the stored value throws CodecException, it falls through to an all-false array. The next
                // save then overwrites the stored value.
                return json.fromJson(cipher.decode(prefs.getString(ARR_PREF_NAME)),
                        boolean[].class);
            } catch (final CodecException e) {
                e.printStackTrace();
            }
        }
        // A new boolean array is all false: nothing is unlocked yet, with one slot per achievement
        // ID.
        return new boolean[achievementIds.length];
    }

    /**
     * Saves the boolean array of unlock achievements.
     *
     * @param unlocked boolean array of unlocked achievements
     */
    private void saveUnlocked(final boolean[] unlocked) {
        Preferences prefs = Gdx.app.getPreferences(AchievementsManager.class.getName());
        try {
            prefs.putString(ARR_PREF_NAME, cipher.encode(json.toJson(unlocked)));
            // Preferences only reach storage on flush, so without it the flag would be lost.
            prefs.flush();
        } catch (final CodecException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the day of the year as the last day achievement requirement is satisfied.
     */
    private static final String LAST_DAY_PREF_NAME = AchievementsManager.class.getName() + ".LAST_DAY_PREF_NAME";

    /**
     * Marks today as a day achievement is satisfied. Increments the subsequent daily streak count.
     */
    public void updateDailyStreak() {
        // DAY_OF_YEAR runs from 1 to 366 in the default time zone.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Preferences prefs = Gdx.app.getPreferences(AchievementsManager.class.getName());
        if (prefs.contains(LAST_DAY_PREF_NAME)) {
            try {
                int lastDay = Integer.valueOf(cipher.decode(prefs.getString(LAST_DAY_PREF_NAME)));
                // The same day leaves both keys untouched, so many calls on one day count as one
                // day.
                if (day != lastDay) {
                    // Only yesterday counts as consecutive. For example, 41 then 42 raises the
                    // count, while 41 then 43 resets it to 1. The last day of a year then 1 also
                    // raises it.
                    Calendar yesterday = Calendar.getInstance();
                    yesterday.add(Calendar.DAY_OF_YEAR, -1);
                    if (yesterday.get(Calendar.DAY_OF_YEAR) == lastDay) {
                        // Both keys are always written together, so a stored last day implies a
                        // stored count.
                        int newCount = Integer.valueOf(cipher.decode(prefs.getString(DAYS_COUNT_PREF_NAME)));
                        prefs.putString(LAST_DAY_PREF_NAME, cipher.encode(day + ""));
                        prefs.putString(DAYS_COUNT_PREF_NAME, cipher.encode((newCount + 1) + ""));
                        prefs.flush();
                    } else {
                        prefs.putString(LAST_DAY_PREF_NAME, cipher.encode(day + ""));
                        prefs.putString(DAYS_COUNT_PREF_NAME, cipher.encode(1 + ""));
                        prefs.flush();
                    }
                }
            } catch (CodecException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The first recorded day starts the streak at 1.
                prefs.putString(LAST_DAY_PREF_NAME, cipher.encode(day + ""));
                prefs.putString(DAYS_COUNT_PREF_NAME, cipher.encode(1 + ""));
                prefs.flush();
            } catch (CodecException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts last successive days requirement is satisfied in.
     */
    private static final String DAYS_COUNT_PREF_NAME = AchievementsManager.class.getName() + ".DAYS_COUNT_PREF_NAME";

    /**
     * Returns count of successive days.
     * @return day count
     */
    private int getDaysCount() {
        Preferences prefs = Gdx.app.getPreferences(AchievementsManager.class.getName());
        if (prefs.contains(DAYS_COUNT_PREF_NAME)) {
            try {
                return Integer.valueOf(cipher.decode(prefs.getString(DAYS_COUNT_PREF_NAME)));
            } catch (CodecException e) {
                e.printStackTrace();
            }
        }
        // Zero means no streak has been recorded, which is below both the 3 and 7 thresholds.
        return 0;
    }

    /**
     * Marks the passed challenges for today.
     */
    public void updateChallengeCount() {
        Preferences prefs = Gdx.app.getPreferences(AchievementsManager.class.getName());
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if(prefs.contains(CURR_DAY_PREF_NAME)) {
            try {
                final int currDay = Integer.valueOf(cipher.decode(prefs.getString(CURR_DAY_PREF_NAME)));
                // On a new day this pass becomes the first one. For example, 12 yesterday is
                // followed by 1 today.
                if (day != currDay) {
                    prefs.putString(CURR_DAY_PREF_NAME, cipher.encode(day + ""));
                    prefs.putString(PASSED_CHALLENGES_COUNT_PREF_NAME, cipher.encode(1 + ""));
                    prefs.flush();
                } else {
                    // On the same day the count rises by one. For example, 9 becomes 10, which
                    // meets the threshold of unlockThirdOnTenChallenges.
                    int passedCount = Integer.valueOf(cipher.decode(prefs.getString(PASSED_CHALLENGES_COUNT_PREF_NAME)));
                    prefs.putString(PASSED_CHALLENGES_COUNT_PREF_NAME, cipher.encode((passedCount + 1) + ""));
                    prefs.flush();
                }
            } catch (CodecException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // The first pass ever recorded also counts as 1.
                prefs.putString(CURR_DAY_PREF_NAME, cipher.encode(day + ""));
                prefs.putString(PASSED_CHALLENGES_COUNT_PREF_NAME, cipher.encode(1 + ""));
                prefs.flush();
            } catch (CodecException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts successfully passed challenges in a day.
     */
    private static final String PASSED_CHALLENGES_COUNT_PREF_NAME = AchievementsManager.class.getName() + ".PASSED_CHALLENGES_COUNT_PREF_NAME";

    /**
     * Day of the year the passed challenges are counted for.
     */
    private static final String CURR_DAY_PREF_NAME = AchievementsManager.class.getName() + ".CURR_DAY_PREF_NAME";

    /**
     * Returns the count of successfully passed challenge in a day.
     * @return count of challenges
     */
    private int getPassedChallengesCount() {
        Preferences prefs = Gdx.app.getPreferences(AchievementsManager.class.getName());
        if (prefs.contains(PASSED_CHALLENGES_COUNT_PREF_NAME)) {
            try {
                return Integer.valueOf(cipher.decode(prefs.getString(PASSED_CHALLENGES_COUNT_PREF_NAME)));
            } catch (CodecException e) {
                e.printStackTrace();
            }
        }
        // Zero when no pass has been recorded yet.
        return 0;
    }
}
