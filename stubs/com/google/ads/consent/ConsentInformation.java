/*
 * Stand-in for Google's consent SDK (an ad service, not served here). It keeps the status it is
 * given in the app's SharedPreferences, and answers the EEA question from the system property
 * consent.inEea ("false" = outside the EEA; unset = location unknown). With no consent server,
 * an info update reports the stored status.
 */
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {

	private static final String STATUS = "consent_status";

	private final SharedPreferences preferences;

	private ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
	}

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation(context.getApplicationContext());
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return !"false".equals(System.getProperty("consent.inEea"));
	}

	public ConsentStatus getConsentStatus() {
		return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
	}

	void setConsentStatus(ConsentStatus consentStatus) {
		preferences.edit().putString(STATUS, consentStatus.name()).commit();
	}

	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		// publisherIds are ignored and the listener runs before this returns, unlike the SDK,
		// which asks its server and answers later.
		listener.onConsentInfoUpdated(getConsentStatus());
	}

	public void reset() {
		preferences.edit().remove(STATUS).commit();
	}
}
