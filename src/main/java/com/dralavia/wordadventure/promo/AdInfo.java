/*
 * Plain data filled from ad JSON; AdType selects which request AdLoader makes, or none.
 */
package com.dralavia.wordadventure.promo;

public class AdInfo {
  public enum AdType {
      HOUSING_AD,
      MORE_GAMES,
      PLAYER_RANK,
      TOP_PLAYERS;
  }
  
  public String pictureUrl;
  public String largePictureUrl;
  public String webUrl;
  public int rate;
  public String gameName;
  public int probability;
}
