// Stand-in for the MoPub SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the ad unit id it is asked for; no unit id means no fill.
package com.mopub.nativeads;

/** Renderer for static ads; a request needs one registered to hand out static ads. */
public class MoPubStaticNativeAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
