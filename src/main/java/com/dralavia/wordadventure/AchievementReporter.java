package com.dralavia.wordadventure;

/**
 * Interface for reporting events.
 */
public interface AchievementReporter {
    /**
     * Reports an event.
     * @param event event type
     * @param action action
     * @param value value
     */
    void reportEvent(AchievementEvent event, final String action, final int value);

    /**
     * Reports an event passing an additional label.
     * @param event event type
     * @param action action
     * @param label label
     * @param value value
     */
    void reportDetailedEvent(AchievementEvent event, final String action, final String label, final int value);

    /**
     * Reports completion of an event.
     * @param event event type
     * @param action action
     * @param label label
     * @param value value
     */
    void reportCompletedEvent(AchievementEvent event, final String action, final String label, final int value);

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
