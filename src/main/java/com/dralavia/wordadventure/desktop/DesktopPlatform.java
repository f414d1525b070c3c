/*
 * Implements both Platform and GameStateListener for the desktop. openUrl logs the URL and hands
 * it to the system through Gdx.net. The interstitial and consent calls go to the stub objects
 * given to the constructor, and setLocked only writes a log line.
 */
package com.dralavia.wordadventure.desktop;

import com.badlogic.gdx.Gdx;
import com.dralavia.wordadventure.GameStateListener;
import com.dralavia.wordadventure.Platform;
import com.dralavia.wordadventure.stub.ConsentSettings;
import com.dralavia.wordadventure.stub.Interstitial;

/**
 * The desktop's platform services: URLs open in the browser, the interstitial and the consent
 * settings are the stand-ins of stubs/, and a challenge start is logged.
 */
public class DesktopPlatform implements Platform, GameStateListener {

    private final Interstitial interstitial;
    private final ConsentSettings consentSettings;
    /**
     * Starts false and becomes true on the first onChallengeStarted; no method here sets it back
     * to false.
     */
    private boolean running;

    public DesktopPlatform(Interstitial interstitial, ConsentSettings consentSettings) {
        this.interstitial = interstitial;
        this.consentSettings = consentSettings;
    }

    @Override
    public void openUrl(String url) {
        Gdx.app.log("Platform", "open " + url);
        Gdx.net.openURI(url);
    }

    @Override
    public void showInterstitial() {
        interstitial.show();
    }

    @Override
    public void setLocked(boolean locked) {
        // Only logs, so desktop input stays enabled even while a challenge is played.
        Gdx.app.log("Platform", "input lock " + locked);
    }

    @Override
    public void showSettings() {
        consentSettings.showSettings();
    }

    @Override
    public boolean isSettingsHidden() {
        return consentSettings.isSettingsHidden();
    }

    @Override
    public void onChallengeStarted() {
        running = true;
        Gdx.app.log("Platform", "challenge started");
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
