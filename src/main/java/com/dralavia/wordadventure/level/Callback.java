/*
 * A no-argument action that code can store and run later.
 */
package com.dralavia.wordadventure.level;

public interface Callback {
    void onAction();
}
