/*
 * Gson-bound server settings that keep the raw strings and parse them again on each getter call.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Collection;

public class Settings {

    @SerializedName("adFilteringWords")
    String adFilteringWords;

    public Collection<String> getAdFilteringWords() {
        // A null or "" value gives null, not an empty collection. "a,b," splits to ["a","b"]
        // because split drops trailing empty parts, while spaces around words are kept.
        if (adFilteringWords == null || adFilteringWords.isEmpty()) {
            return null;
        }
        return Arrays.asList(adFilteringWords.split(","));
    }

    @SerializedName("feedRatio")
    String feedRatio;
    public int[] getFeedRatio() {
        return parseFeedRatio(feedRatio, 1, 5);
    }

    /**
     * "3:7" yields [3,7] and "3:7:9" ignores the extra part. A null value, "3" or "x:7" hits the
     * catch and yields [1,5] from getFeedRatio's defaults.
     */
    private int[] parseFeedRatio(String feedRatio, int defaultAds, int defaultFeed) {
        int[] ratio = new int[2];
        try {
            String[] ratioString = feedRatio.split(":");
            ratio[0] = Integer.parseInt(ratioString[0]);
            ratio[1] = Integer.parseInt(ratioString[1]);
        } catch (NullPointerException | NumberFormatException | IndexOutOfBoundsException e) {
            ratio[0] = defaultAds;
            ratio[1] = defaultFeed;
        }
        return ratio;
    }


    @SerializedName("webUserAgent")
    String webUserAgent;
    public String getWebUserAgent() {
        return webUserAgent;
    }
}
