/*
 * Board filler that hands the base class a fresh Random generator.
 */
package com.dralavia.wordadventure.board;

import java.util.Random;

public class RandomLetterSet extends BoardFiller {

    public RandomLetterSet() {
        super(new Random());
    }

}
