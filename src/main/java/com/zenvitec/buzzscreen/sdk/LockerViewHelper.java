/*
 * Describes the view layer a locker screen works through. It covers the root and swipe-target
 * views and the content, swipe and scroll listeners, page indicators and the page transformer. It
 * also covers a campaign list that can be replaced, cleared, extended at either end or reduced,
 * and lifecycle callbacks that mirror an Activity's. Implementations keep the list that
 * getCurrentCampaignList and getCurrentCampaign report.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.locker.BuzzCampaign;

import java.util.List;

public interface LockerViewHelper {
    View getRootView();
    View getVerticalSwipeTargetView();
    void setContentView(View view);
    void setContentView(View view, ViewGroup.LayoutParams params);

    void setVerticalSwipeListener(VerticalSwipeListener verticalSwipeListener);

    void setPageIndicators(View nextButton, View prevButton);

    void setFirstCampaign(BuzzCampaign campaign);

    /**
     * The allocation time and the numbers of contents and ads describe the list after the change.
     */
    void onCampaignChanged(long allocationTime, int contentCount, int adCount);

    void setCampaigns(List<BuzzCampaign> buzzCampaigns);

    void clearCampaigns();

    void addCampaignToLast(BuzzCampaign buzzCampaign);

    void addCampaignToFirst(BuzzCampaign buzzCampaign);

    void removeCampaign(BuzzCampaign buzzCampaign);

    void onTutorialVisibilityChanged(boolean visible);

    void setPageTransformer(ViewPager.PageTransformer transformer);

    void addOnScrollListener(CoreLockerActivity.OnScrollListener onScrollListener);

    List<BuzzCampaign> getCurrentCampaignList();

    BuzzCampaign getCurrentCampaign();

    void onBackPressed();

    void onPostCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    View getPublisherRootView();

    void resetViews();
}
