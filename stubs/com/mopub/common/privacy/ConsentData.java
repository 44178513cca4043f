// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.common.privacy;

/** Links of the consent texts currently in force. */
public class ConsentData {
    private final String vendorListLink;
    private final String privacyPolicyLink;

    ConsentData(String vendorListLink, String privacyPolicyLink) {
        this.vendorListLink = vendorListLink;
        this.privacyPolicyLink = privacyPolicyLink;
    }

    public String getCurrentVendorListLink() {
        return vendorListLink;
    }

    public String getCurrentPrivacyPolicyLink() {
        return privacyPolicyLink;
    }
}
