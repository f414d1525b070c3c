/*
 * Marker interface with no methods, so implementing it asks nothing of a class.
 */
package com.dralavia.wordadventure.challenge.ranking;

public interface Rankable {
}
