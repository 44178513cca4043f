/*
 * Picks ad or content for the next slot from the run of equal entries at the end of a history of
 * consumed campaigns, kept to the last 10.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector;

import java.util.ArrayList;

public class FixedRatioSelector implements NextCampaignSelector {

    private final int maxConsecutiveAds;
    private final int minContentsBeforeAd;
    private ArrayList<Boolean> history = new ArrayList<>();

    public FixedRatioSelector() {
        // With both limits 0 the picks alternate: after an ad the next is content, and after
        // content an ad.
        this.maxConsecutiveAds = 0;
        this.minContentsBeforeAd = 0;
    }

    public FixedRatioSelector(int maxConsecutiveAds, int minContentsBeforeAd) {
        this.maxConsecutiveAds = maxConsecutiveAds;
        this.minContentsBeforeAd = minContentsBeforeAd;
    }

    @Override
    public void enqueueConsumedCampaign(boolean isAd) {
        history.add(isAd);
        if (history.size() > 10) {
            history.remove(0);
        }
    }

    @Override
    public boolean isAd() {
        if (history.size() > 0) {
            int count = 1;
            int index = history.size() - 1;
            boolean lookingForAd = history.get(index);

            // Counts the trailing run: [content, ad, ad] gives an ad run of 2, so with
            // maxConsecutiveAds 2 the next pick is content.
            while (index > 0 && history.get(--index) == lookingForAd) {
                count++;
            }
            if (lookingForAd) {
                if (count < maxConsecutiveAds) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (count < minContentsBeforeAd) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        // An empty history starts with an ad.
        return true;
    }
}
