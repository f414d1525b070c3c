/*
 * Opens a fixed 480 by 800 LWJGL3 window and runs WordAdventureGame in it. createGame passes the
 * same DesktopPlatform object for two constructor arguments, which works because it implements
 * both Platform and GameStateListener. It passes null for two other arguments and stub objects for
 * the rest.
 */
package com.dralavia.wordadventure.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dralavia.wordadventure.WordAdventureGame;
import com.dralavia.wordadventure.stub.Analytics;
import com.dralavia.wordadventure.stub.ConsentSettings;
import com.dralavia.wordadventure.stub.GamesServices;
import com.dralavia.wordadventure.stub.Interstitial;
import com.dralavia.wordadventure.stub.RewardedVideo;

/**
 * Starts the game on the desktop with the desktop's own services and the stand-ins of stubs/.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Word Adventure");
        // 480 wide and 800 tall gives a portrait window, and turning resizing off keeps that size.
        config.setWindowedMode(480, 800);
        config.setResizable(false);
        new Lwjgl3Application(createGame(), config);
    }

    static WordAdventureGame createGame() {
        DesktopPlatform platform = new DesktopPlatform(new Interstitial(), new ConsentSettings());
        return new WordAdventureGame(null, new GamesServices(), null, new Analytics(),
                new DesktopWordChecker(), new RewardedVideo(), platform, platform);
    }
}
