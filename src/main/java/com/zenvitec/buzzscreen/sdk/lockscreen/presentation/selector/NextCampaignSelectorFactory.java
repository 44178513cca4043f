package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector;

import android.util.Pair;

/**
 * Builds the selector for a ratio pair: first the longest run of ads, second the contents needed
 * before the next ad.
 */
public class NextCampaignSelectorFactory {

    public static NextCampaignSelector get(Pair<Integer, Integer> ratio) {
        if (ratio == null || ratio.first == null || ratio.second == null) {
            return new FixedRatioSelector();
        }
        return new FixedRatioSelector(ratio.first, ratio.second);
    }
}
