package com.dralavia.wordadventure;

/**
 * Callback for a result.
 */
public interface ResultCallback {

    /**
     * Called on success.
     */
    void onSuccess();

    /**
     * Called on failure.
     */
    void onFailure();
}
