// Stand-in for the ExoPlayer 2 IMA extension (com.google.android.exoplayer2.ext.ima): not served by any registry;
// only the members this project calls. It reads the VAST response it is given and asks no server.
package com.google.android.exoplayer2.ext.ima;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ads.AdsLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Takes the ad's duration from the VAST response's Linear Duration (HH:MM:SS[.mmm]); no duration: no ad. */
public final class ImaAdsLoader implements AdsLoader {
    private static final Pattern DURATION = Pattern.compile(
            "<Duration>\\s*(?:<!\\[CDATA\\[)?\\s*(\\d+):(\\d{1,2}):(\\d{1,2})(?:\\.(\\d{1,3}))?", Pattern.CASE_INSENSITIVE);

    private final String adsResponse;
    private boolean released;

    private ImaAdsLoader(String adsResponse) {
        this.adsResponse = adsResponse;
    }

    @Override
    public long getAdDurationMs() {
        if (released || adsResponse == null) {
            return C.TIME_UNSET;
        }
        Matcher m = DURATION.matcher(adsResponse);
        if (!m.find()) {
            return C.TIME_UNSET;
        }
        long ms = (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60 + Long.parseLong(m.group(3))) * 1000;
        if (m.group(4) != null) {
            String frac = (m.group(4) + "00").substring(0, 3);
            ms += Long.parseLong(frac);
        }
        return ms;
    }

    @Override
    public void release() {
        released = true;
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public ImaAdsLoader buildForAdsResponse(String adsResponse) {
            return new ImaAdsLoader(adsResponse);
        }
    }
}
