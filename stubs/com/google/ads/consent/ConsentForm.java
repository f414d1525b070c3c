/*
 * Stand-in for Google's consent SDK's consent form (an ad service, not served here). It shows
 * nothing: the user's choice is the system property consent.choice (a ConsentStatus name; unset =
 * closed without a choice). The choice must be one of the offered options; it is stored in
 * ConsentInformation and reported to the listener.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

	private final Context context;
	private final ConsentFormListener listener;
	private final boolean personalizedOption;
	private final boolean nonPersonalizedOption;

	private ConsentForm(Builder builder) {
		context = builder.context;
		listener = builder.listener;
		personalizedOption = builder.personalizedOption;
		nonPersonalizedOption = builder.nonPersonalizedOption;
	}

	public void load() {
		listener.onConsentFormLoaded();
	}

	public void show() {
		listener.onConsentFormOpened();
		ConsentStatus choice = ConsentStatus.valueOf(System.getProperty("consent.choice", ConsentStatus.UNKNOWN.name()));
		if ((choice == ConsentStatus.PERSONALIZED && !personalizedOption)
				|| (choice == ConsentStatus.NON_PERSONALIZED && !nonPersonalizedOption)) {
			listener.onConsentFormError("option not offered: " + choice);
			return;
		}
		if (choice != ConsentStatus.UNKNOWN) {
			ConsentInformation.getInstance(context).setConsentStatus(choice);
		}
		// Always Boolean.FALSE because this stub has no ad-free option, unlike the SDK, where the
		// user can choose ad-free when that option is offered.
		listener.onConsentFormClosed(choice, Boolean.FALSE);
	}

	public static class Builder {

		private final Context context;
		private ConsentFormListener listener;
		private boolean personalizedOption;
		private boolean nonPersonalizedOption;

		/**
		 * The privacy URL is ignored, unlike the SDK, whose form links to it.
		 */
		public Builder(Context context, URL privacyUrl) {
			this.context = context;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalizedOption = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalizedOption = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
