/*
 * Decides whether a feed item is hidden. It turns the item into a filter value and checks that
 * value against the ad list or the content list kept by the CampaignFilter base class.
 * addCampaignToFilter writes a value into the list that matches the item's ad flag, and
 * isCampaignFilteredOut reads the same list back, so both sides must derive the value through
 * toFilterValue.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model;

import android.content.Context;

import com.zenvitec.buzzcore.model.CampaignFilter;

import java.util.List;

public class FeedCampaignFilter extends CampaignFilter {

    public FeedCampaignFilter(final Context context) {
        super(context);
    }

    public void addCampaignToFilter(final FeedItem feedItem) {
        if (feedItem.isAd()) {
            addFilterValueForAd(toFilterValue(feedItem));
        } else {
            addFilterValueForContents(toFilterValue(feedItem));
        }
    }

    /**
     * SDK-typed items return false before any list is read, whatever value was added for them.
     */
    public boolean isCampaignFilteredOut(final FeedItem item) {
        if (item.getType() == FeedItem.Type.SDK) {
            return false;
        }

        List<String> filteredValues;
        if (item.isAd()) {
            filteredValues = getFilteredAds();
        } else {
            filteredValues = getFilteredContent();
        }
        // An empty list, or a list holding only an empty string, means nothing is filtered.
        if (filteredValues.isEmpty() || (filteredValues.size() == 1 && filteredValues.get(0).equals(""))) {
            return false;
        }
        String filterValueOfCampaign = toFilterValue(item);
        return isValueFilteredOut(filterValueOfCampaign, filteredValues);
    }

    private String toFilterValue(final FeedItem feedItem) {
        if (feedItem.isAd()) {
            // Checked before FeedNativeAdItem because FeedSdkAdItem is its subclass. If the order
            // were reversed, SDK ads would be keyed by id instead of by title.
            if (feedItem instanceof FeedSdkAdItem) {
                return CampaignFilter.makeSdkAdValueForFilter(feedItem.getTitle());
            } else if (feedItem instanceof FeedNativeAdItem) {
                return CampaignFilter.makeNativeAdValueForFilter(feedItem.getId());
            } else {
                // An ad of any other class gets an empty value.
                return "";
            }
        } else {
            return CampaignFilter.makeContentValueForFilter(feedItem.getId());
        }
    }
}
