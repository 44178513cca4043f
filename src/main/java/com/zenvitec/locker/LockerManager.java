/*
 * Contract for an object that pages through campaigns on the lock screen. It supplies the
 * PagerAdapter and is told which page is current or unselected. It reports whether neighbouring
 * pages exist, receives the activity's lifecycle and new-intent calls, and reports campaign,
 * impression and autoplay changes through OnManagerListener.
 */
package com.zenvitec.locker;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public interface LockerManager<T> {
  @Deprecated
  List<BuzzCampaign> getCampaigns();

  void currentCampaignChanged(int currentItem);

  void currentCampaignUnselected();

  T getCurrentCampaign();

  View getCurrentCampaignView();

  OnManagerListener getListener();

  PagerAdapter createPagerAdapter();

  boolean hasPreviousPage();

  boolean hasNextPage();

  void onDestroy();

  void onPause();

  void onResume();

  void onNewIntent(Intent intent);

  public interface OnManagerListener {
    void onCurrentCampaignChanged(BuzzCampaign campaign, boolean isAutomatic);

    void onCampaignListChanged(boolean hasData);

    void onImpression(BuzzCampaign campaign);

    void onAutoplayStateChanged(AutoplayState autoplayState);
  }
}
