/*
 * Stand-in for Google's consent SDK (an ad service, not served here): told what the consent
 * form does.
 */
package com.google.ads.consent;

public interface ConsentFormListener {

	void onConsentFormLoaded();

	void onConsentFormOpened();

	void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

	void onConsentFormError(String errorDescription);
}
