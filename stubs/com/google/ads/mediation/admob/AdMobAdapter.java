/*
 * Stand-in for AdMob's mediation adapter (an ad service, not served here): only its class names
 * the network that an AdRequest's extras are for.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
