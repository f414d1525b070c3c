/*
 * Robolectric tests of ConsentManager, driven by two system properties: consent.inEea gives the
 * user's location and consent.choice gives the answer the form returns. Each test reads back the
 * status the consent SDK stores for the activity. It also checks whether
 * ConsentManager.createAdRequest adds the non-personalised extra npa = 1.
 */
package com.dralavia.wordadventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// JUnit 4 under Robolectric: the activity stands in for the Android launcher that creates ConsentManager.
@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

	/**
	 * A fresh activity for each test, since JUnit 4 builds a new instance of the class for every
	 * test.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@After
	public void clearSettings() {
		// System properties are process-wide, so each test clears them to keep the next test's
		// setup its own.
		System.clearProperty("consent.inEea");
		System.clearProperty("consent.choice");
	}

	private ConsentStatus stored() {
		return ConsentInformation.getInstance(activity).getConsentStatus();
	}

	@Test
	public void eeaUserWithUnknownStatusIsAskedOnceAndGetsNonPersonalisedAds() {
		System.setProperty("consent.inEea", "true");
		System.setProperty("consent.choice", "NON_PERSONALIZED");
		new ConsentManager(activity).requestConsentUpdate();
		assertEquals(ConsentStatus.NON_PERSONALIZED, stored());
		AdRequest request = ConsentManager.createAdRequest(activity);
		// The AdMob network extras carry npa = "1", which asks for non-personalised ads.
		assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

		// once decided, the form is not shown again
		System.setProperty("consent.choice", "PERSONALIZED");
		new ConsentManager(activity).requestConsentUpdate();
		// The earlier answer is still stored even though the form would now answer PERSONALIZED.
		assertEquals(ConsentStatus.NON_PERSONALIZED, stored());
	}

	@Test
	public void nonEeaUserWithUnknownStatusGetsPersonalisedAdsWithoutForm() {
		System.setProperty("consent.inEea", "false");
		System.setProperty("consent.choice", "NON_PERSONALIZED");
		new ConsentManager(activity).requestConsentUpdate();
		// Outside the EEA no answer is stored, so the status stays UNKNOWN.
		assertEquals(ConsentStatus.UNKNOWN, stored());
		// With no extras bundle at all, the request stays personalised.
		assertNull(ConsentManager.createAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));
	}

	@Test
	public void resetClearsTheStoredConsentAndTheFormIsShownAgain() {
		System.setProperty("consent.choice", "PERSONALIZED");
		new ConsentManager(activity).requestConsentUpdate();
		// No location is set here, yet the choice is still stored.
		assertEquals(ConsentStatus.PERSONALIZED, stored());
		assertNull(ConsentManager.createAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class));

		ConsentManager.resetConsent(activity);
		assertEquals(ConsentStatus.UNKNOWN, stored());
		// undecided, location unknown: non-personalised until the user chooses
		assertEquals("1", ConsentManager.createAdRequest(activity).getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

		System.setProperty("consent.choice", "NON_PERSONALIZED");
		new ConsentManager(activity).requestConsentUpdate();
		assertEquals(ConsentStatus.NON_PERSONALIZED, stored());
	}
}
