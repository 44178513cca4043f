// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE("Server returned empty response."),
    INVALID_RESPONSE("Unable to parse response from server."),
    NETWORK_NO_FILL("No ads found for this ad unit."),
    NETWORK_INVALID_STATE("Ad request is in an invalid state."),
    UNSPECIFIED("Unspecified error occurred.");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
