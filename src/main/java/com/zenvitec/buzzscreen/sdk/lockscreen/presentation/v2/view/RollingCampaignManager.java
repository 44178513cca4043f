/*
 * Holds the two rules that decide when the rolling lock screen appends another item and whether
 * that item should be an ad. Both are computed from the list, the position and the limit passed
 * in, with no stored state.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.v2.view;

import com.zenvitec.locker.BuzzCampaign;

import java.util.List;

public class RollingCampaignManager {
    // 리스트의 마지막 항목부터 광고/콘텐츠 개수를 세어 다음 항목이 광고여야 하는지 판단한다
    public boolean isNextAd(List<BuzzCampaign> campaignList) {
        if (campaignList == null || campaignList.isEmpty()) {
            // A null or empty list starts with an ad.
            return true;
        }
        int rollingAdCount = 0;
        int contentCount = 0;
        for (int i = campaignList.size() - 1; i >= 0; i--) {
            BuzzCampaign campaign = campaignList.get(i);
            boolean isAd = campaign.isAd();
            // Both counters stop at 1, so only the last item is examined: a list ending in content
            // gives true and one ending in an ad gives false, for example [ad, content] gives true
            // and [content, ad] gives false.
            if (isAd && contentCount > 0 || !isAd && rollingAdCount > 0) {
                break;
            }
            if (isAd) {
                rollingAdCount++;
            } else {
                contentCount++;
            }
            if (rollingAdCount == 1 || contentCount == 1) {
                break;
            }
        }
        if (contentCount == 0) {
            return rollingAdCount < 1;
        }
        return contentCount >= 1 || rollingAdCount >= 1;
    }

    public boolean needNextCampaign(int currentPosition, int campaignsCount, int maxItemCount) {
        return currentPosition != 0 && currentPosition >= campaignsCount - 1 && currentPosition + 1 < maxItemCount;
    }
}
