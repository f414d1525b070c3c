/*
 * Progress states of a map node; MapScreen refuses taps on NOT_PASSED nodes.
 */
package com.dralavia.wordadventure.level;

public enum ChallengeState {
	ACTIVE,
	PASSED,
	NOT_PASSED
}
