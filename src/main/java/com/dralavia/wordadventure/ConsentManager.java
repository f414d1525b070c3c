/*
 * Requests ads according to the user's consent choice as stored by the Google consent SDK.
 * requestConsentUpdate fetches the status in the background and calls showConsentForm for an
 * undecided user in the EEA or at an unknown location. showConsentForm then loads the form and
 * shows it once loading finishes. createAdRequest and resetConsent are static and work on the
 * SDK's shared ConsentInformation, so they need no instance.
 */
package com.dralavia.wordadventure;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentManager {

    private static final String[] publisherIds = {"pub-0000000000000000"};

    private Activity activity;
    /**
     * Kept in a field so the load callback can call show() on the same form that load() was
     * started on.
     */
    private ConsentForm consentForm;

    // The constructor requires the host activity as the context.
    public ConsentManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Picks the request from the stored status: PERSONALIZED gives a plain request and
     * NON_PERSONALIZED adds the npa=1 extra. UNKNOWN is settled by location: in the EEA or at an
     * unknown location it falls back to non-personalised, elsewhere to personalised. For example,
     * UNKNOWN with isEeaOrUnknown false matches only the last branch and returns a plain request.
     * Null comes back only if the status matches none of the checked values.
     */
    public static AdRequest createAdRequest(Activity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());

        boolean isEeaOrUnknown = consentInformation.isRequestLocationInEeaOrUnknown();

        AdRequest adRequest = null;
        if (consentInformation.getConsentStatus() == ConsentStatus.PERSONALIZED) {
            System.out.println("Consent Ad PERSON : EU +"); //Show personalised ads
            adRequest = new AdRequest.Builder().build();
        }

        if (consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED) {
            System.out.println("Consent Ad NON-PERSON : -"); //Show non personalised ads
            Bundle extras = new Bundle();
            // The npa extra marks the request as non-personalised and reaches the network only
            // when attached through addNetworkExtrasBundle for AdMobAdapter.
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }

        if (isEeaOrUnknown && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            System.out.println("Consent Ad NON-PERSON : EU UNKNOWN"); //Show non personalised ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
        if (!isEeaOrUnknown && consentInformation.getConsentStatus() == ConsentStatus.UNKNOWN) {
            System.out.println("Consent Ad PERSON : NON EU UNKNOWN"); //Show personalised ads
            adRequest = new AdRequest.Builder().build();
        }
        return adRequest;
    }

    // Requests the consent status asynchronously and shows the consent form
    // when the user is in the EEA and the status is unknown.
    public void requestConsentUpdate() {
        ConsentInformation consentInformation = ConsentInformation
                .getInstance(activity.getApplicationContext());
        // The update is asynchronous, so the new status is known only inside the listener, not
        // after this call returns.
        consentInformation.requestConsentInfoUpdate(publisherIds,
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        System.out.println("Consent info updated "+consentStatus);
                        boolean isEeaOrUnknown = ConsentInformation.getInstance(activity.getApplicationContext()).isRequestLocationInEeaOrUnknown();
                        if (isEeaOrUnknown) {
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            }
                            // Only an undecided user in or near the EEA is shown the form; a
                            // status already chosen is left as it is.
                            if (consentStatus == ConsentStatus.UNKNOWN) {
                                //Ask the user for consent
                                showConsentForm();
                            }
                        }

                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                        System.out.println("Consent info updated failed");
                    }
                });
    }

    //Resets the stored consent
    public static void resetConsent(Activity activity) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity.getApplicationContext());
        // Clears the stored choice, so a later requestConsentUpdate treats the user as undecided
        // again.
        consentInformation.reset();
    }

    //Loads the consent form and shows it once loaded
    public void showConsentForm() {

        // Stays null if the string cannot be parsed, and the form is then built with a null
        // privacy URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://consent-form.example/privacy/full-width.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();

        }

        consentForm = new ConsentForm.Builder(activity, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        System.out.println("Consent form loaded");
                        // Showing waits for this callback because the form cannot be displayed
                        // before it has loaded.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        System.out.println("Consent form displayed");
                    }

                    @Override
                    public void onConsentFormClosed( ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        System.out.println("Consent form closed");
                        System.out.println("Consent form closed status "+consentStatus);
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        System.out.println("Consent form error "+errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Only starts loading; the form appears later from onConsentFormLoaded.
        consentForm.load();
    }
}
