/*
 * Gives app-wide access to sounds and music held by one AssetManager passed to init. getInstance
 * returns null until init runs, and again after reset. Lookups go straight to AssetManager.get by
 * asset name and type, so the asset must already be loaded there.
 */
package com.dralavia.wordadventure;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Singleton class to retrieve sounds and music from the AssetManager within the application.
 *
 */
public class AssetRegistry {
    private static AssetRegistry instance;

    private AssetManager assetManager;


    public static AssetRegistry getInstance () {
        return instance;
    }

    public static void init (AssetManager assetManager) {
        instance = new AssetRegistry(assetManager);
    }


    private AssetRegistry (AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public Sound getSound (String name) {
        return assetManager.get(name, Sound.class);
    }

    public Music getMusic (String name) {
        return assetManager.get(name, Music.class);
    }

    /**
     * Disposes the shared AssetManager together with the assets it holds. The static instance
     * stays set until reset.
     */
    public void dispose() {
    	assetManager.dispose();
    }
    
    /**
     * Clears the shared instance
     */
    public static void reset () {
        instance = null;
    }
}
