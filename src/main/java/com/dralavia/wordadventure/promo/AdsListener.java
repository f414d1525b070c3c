/*
 * Callback for parsed ads: one AdInfo for a housing ad, several for games.
 */
package com.dralavia.wordadventure.promo;

public interface AdsListener {
  void onAdsLoaded (AdInfo... ads);
}
