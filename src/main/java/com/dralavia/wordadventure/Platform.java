/*
 * Each launcher supplies its own implementation; on the desktop DesktopLauncher builds a
 * DesktopPlatform and passes it to WordAdventureGame.
 */
package com.dralavia.wordadventure;

/**
 * Services of the device the game runs on, handed in by the launcher: opening a URL, the
 * game-over interstitial, the input lock held while a challenge is played, and the consent
 * settings.
 */
public interface Platform {

    void openUrl(String url);

    void showInterstitial();

    void setLocked(boolean locked);

    void showSettings();

    boolean isSettingsHidden();
}
