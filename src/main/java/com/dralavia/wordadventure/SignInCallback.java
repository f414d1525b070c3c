/*
 * Declares two no-argument methods through which a caller reports which of two outcomes happened.
 */
package com.dralavia.wordadventure;

/**
 * Callback with separate success and failure outcomes and no payload.
 */
public interface SignInCallback {
	public void onSuccess();
	public void onFailure();
}
