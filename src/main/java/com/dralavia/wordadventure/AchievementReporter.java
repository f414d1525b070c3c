package com.dralavia.wordadventure;

/**
 * Interface for reporting events.
 */
public interface AchievementReporter {
    /**
     * Reports an event.
     * @param achievementEvent event type
     * @param packName pack name
     * @param index index
     */
    void reportEvent(AchievementEvent achievementEvent, final String packName, final int index);

    /**
     * Reports an event passing an additional word value.
     * @param achievementEvent event type
     * @param packName pack name
     * @param word word
     * @param index index
     */
    void reportDetailedEvent(AchievementEvent achievementEvent, final String packName, final String word, final int index);

    /**
     * Reports completion of an event.
     * @param achievementEvent event type
     * @param packName pack name
     * @param word word
     * @param index index
     */
    void reportCompletedEvent(AchievementEvent achievementEvent, final String packName, final String word, final int index);

    /**
     * Enumeration for event types.
     */
    public enum AchievementEvent {
        /**
         * The ordinals follow declaration order, 0 to 8. Inserting a constant shifts the ordinals
         * of every constant after it, so anything stored or compared by ordinal must not rely on
         * the current positions.
         */
        RATE,
        LEADERBOARD,
        WATCH_VIDEO,
        BUY_HINT,
        USE_HINT,
        PLAY_CHALLENGE,
        CHALLENGE_STARS,
        CHEST_OPENED,
        ENTER_MARKET,
    };
}
