// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.common.privacy;

import standin.AdsUrl;

/** Keeps the user's consent; GDPR is taken to apply, consent is not given until granted. */
public class PersonalInfoManager {
    private final ConsentData consentData;
    private boolean consented;

    public PersonalInfoManager(String adUnitId) {
        String base = AdsUrl.get() + "landing/mopub-";
        this.consentData = new ConsentData(base + "vendor-list", base + "privacy-policy");
    }

    public ConsentData getConsentData() {
        return consentData;
    }

    public boolean canCollectPersonalInformation() {
        return consented;
    }

    public Boolean gdprApplies() {
        return Boolean.TRUE;
    }

    public void grantConsent() {
        consented = true;
    }

    public void revokeConsent() {
        consented = false;
    }
}
