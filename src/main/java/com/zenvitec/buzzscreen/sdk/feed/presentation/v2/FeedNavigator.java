/*
 * Routes feed actions to screens by stacking channel lists, campaign lists and card view fragments
 * in one container of the activity's fragment back stack, opening the browser, launching the video
 * player, or showing a report reason dialog. Each push reads the back stack count before
 * committing and reports that count plus one to the optional NavigationListener, and each pop
 * reports the count minus one. Committed transactions run later, so the listener gets the expected
 * size rather than a value read right after the commit. Back presses go first to a top fragment
 * that implements BackButtonHandler; otherwise one entry is popped.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.BackButtonHandler;
import com.zenvitec.buzzscreen.sdk.CampaignReporter;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v1.ui.VideoPlayerActivity;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedContentItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedItem;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.model.FeedNativeAdItem;
import com.zenvitec.buzzscreen.sdk.feed.utils.CampaignUtil;
import com.zenvitec.buzzscreen.sdk.feed.utils.FeedUtils;
import com.zenvitec.locker.BuzzCampaign;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedNavigator implements Navigator {
    /**
     * View id that every pushed fragment is added into; landingCardView refuses to push when it is
     * 0.
     */
    private final int containerId;
    /**
     * May be null, so every notification checks it first.
     */
    private final NavigationListener navigationListener;

    public FeedNavigator(int containerId, NavigationListener navigationListener) {
        this.containerId = containerId;
        this.navigationListener = navigationListener;
    }

    @Override
    public void openBrowser(Context context, String url) {
        FeedUtils.openDefaultBrowser(context, url);
    }

    @Override
    public void openChannelFeed(FragmentActivity activity, long channelId, String feedTitleString) {
        CampaignListFragment campaignListFragment = CampaignListFragment.newInstance(channelId, feedTitleString);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Read before the commit because the commit runs later; with 2 entries here the listener
        // is told 3.
        int prevBackStackCount = fragmentManager.getBackStackEntryCount();
        // add, not replace, keeps the previous screen underneath so popping returns to it; the
        // four animations cover enter, exit, pop enter and pop exit.
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_right)
                .add(containerId, campaignListFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        addBackStackEvent(prevBackStackCount);
    }

    @Override
    public LockCardViewFragment landingCardView(FragmentActivity activity, FeedItem item, String sessionId, String placeKey) {
        // Returns null without any transaction when there is no URL or no container, so callers
        // must handle a null fragment.
        if (StringUtils.isEmpty(item.getUrl()) || containerId == 0) {
            return null;
        }

        // Stays 0 for any item that is not a FeedContentItem, such as native ads.
        int cleanMode = 0;
        if (item instanceof FeedContentItem) {
            cleanMode = ((FeedContentItem) item).getCleanMode();
        }

        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The card view calls back through this object; the orientation hooks do nothing and
        // getCampaign supplies no campaign.
        LockCardViewFragment.LockCardViewInterface lockCardViewInterface = new LockCardViewFragment.LockCardViewInterface() {
            @Override
            public void setOrientationToLandscape() {

            }

            @Override
            public void setOrientationToPortrait() {

            }

            @Override
            public void closeCardView() {
                // Closing pops one entry and reports the count before the pop minus one, like
                // handleBackPressed.
                int prevBackStackCount = fragmentManager.getBackStackEntryCount();
                fragmentManager.popBackStack();
                removeBackStackEvent(prevBackStackCount);
            }

            @Override
            public BuzzCampaign getCampaign() {
                return null;
            }

            @Override
            public void onCardViewCreated(LockCardViewFragment fragment) {
                fragment.onOpenCardView();
            }

            @Override
            public void onLoadUrlFromCardView(LockCardViewFragment.OnLandingListener onLandingListener) {
                // Hands the fragment the URL that CampaignUtil builds from the item's click URL,
                // payload and session id. The listener is told the live back stack count at load
                // time, because landingCardView itself sends no push event after its commit.
                onLandingListener.onLanding(CampaignUtil.parseClickUrl(item.getClickUrl(), item.getPayload(), sessionId, 0, 0));
                if (navigationListener != null) {
                    navigationListener.addedToBackStack(fragmentManager.getBackStackEntryCount());
                }
            }

            @Override
            public void onHandleCardViewLandingEvent() {
                //랜딩 분석
                JSONObject json = new JSONObject();

                // If building the JSON fails, the event is still tracked, with null properties.
                try {
                    json.put("from", "feed");
                    if (!TextUtils.isEmpty(placeKey)) {
                        json.put("place", placeKey);
                    }
                    json.put("item_id", item.getId());
                } catch (JSONException e) {
                    json = null;
                }

                // Only FeedContentItem counts as content; every other item type, native ads
                // included, is logged as an ad landing.
                if (item instanceof FeedContentItem) {
                    Analytics.trackEvent(Analytics.Type.LANDING, "content_cardview", json);
                } else {
                    Analytics.trackEvent(Analytics.Type.LANDING, "ad_cardview", json);
                }
            }
        };

        // Adding under LockCardViewFragment.TAG lets the fragment be looked up by tag later.
        final LockCardViewFragment cardViewFragment = LockCardViewFragment.newInstance(cleanMode, item.isAd(), item.getTitle(), item.getUrl());
        cardViewFragment.setLockCardViewInterface(lockCardViewInterface);


        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_right)
                .add(containerId, cardViewFragment, LockCardViewFragment.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();

        return cardViewFragment;
    }

    @Override
    public void landingVideo(Context context, FeedItem item, String sessionId) {
        // An item without a URL is ignored and no activity starts.
        if (StringUtils.isEmpty(item.getUrl())) {
            return;
        }

        String videoId = null;

        // Only content and native ad items carry a video id; for other types the extra is left
        // out.
        if (item instanceof FeedContentItem) {
            videoId = ((FeedContentItem) item).getVideoId();
        } else if (item instanceof FeedNativeAdItem) {
            videoId = ((FeedNativeAdItem) item).getVideoId();
        }

        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("EXTRA_LANDING_TYPE", item.getLandingType());
        if (videoId != null) {
            intent.putExtra("EXTRA_VIDEO_ID", videoId);
        }
        intent.setData(Uri.parse(CampaignUtil.parseClickUrl(item.getClickUrl(), item.getPayload(), sessionId, 0, 0)));
        // Needed because the given context may not be an Activity, and starting an activity from a
        // non-Activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void openReport(Context context, final FeedItem item, final OnReportListener listener) {
        // The order of this list fixes which dialog row stands for which reason.
        final List<CampaignReporter.ReportReason> reasonList = CampaignReporter.ReportReason.getList();
        new AlertDialog.Builder(context, R.style.LockerContextMenuDialog)
                .setTitle(context.getString(R.string.bs_report_dialog_title))
                .setItems(toReasonStrings(context, reasonList), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The clicked row index is looked up in a newly fetched list, so this
                        // relies on getList returning reasons in the same order as the list the
                        // labels came from.
                        List<CampaignReporter.ReportReason> list = CampaignReporter.ReportReason.getList();
                        listener.onReport(item, list.get(i));
                    }
                })
                .create()
                .show();
    }

    /**
     * Turns each reason into its label for the given context, keeping list order so row indexes
     * line up.
     */
    private String[] toReasonStrings(Context context, List<CampaignReporter.ReportReason> list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            strings[i] = list.get(i).getString(context);
        }

        return strings;
    }

    @Override
    public void openChannelList(FragmentActivity activity, String categoryId, String feedTitleString) {
        // Counted before the transaction for the same reason as in openChannelFeed.
        int previousBackStackCount = activity.getSupportFragmentManager().getBackStackEntryCount();

        ChannelListFragment channelListFragment = ChannelListFragment.newInstance(categoryId, feedTitleString);
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_right);
        fragmentTransaction.add(containerId, channelListFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        addBackStackEvent(previousBackStackCount);
    }

    @Override
    public void openSavedCampaigns(FragmentActivity activity, ArrayList<String> savedCampaignIds, String filterChannelIds, String feedTitleString) {
        // Uses the overload that lists only the given saved campaign ids, filtered by the channel
        // id string.
        CampaignListFragment campaignListFragment = CampaignListFragment.newInstance(savedCampaignIds, filterChannelIds, feedTitleString);

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        int previousBackStackCount = fragmentManager.getBackStackEntryCount();
        fragmentManager
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_right, R.anim.slide_from_right, R.anim.slide_to_right)
                .add(containerId, campaignListFragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
        addBackStackEvent(previousBackStackCount);
    }

    @Override
    public void handleBackPressed(FragmentManager fragmentManager) {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        // The last fragment the manager returns is taken as the one on top.
        Fragment topFragment = fragmentList.get(fragmentList.size() - 1);

        int prevBackStackCount = fragmentManager.getBackStackEntryCount();

        // A handling fragment takes over fully: nothing is popped here and no listener event is
        // sent.
        if (topFragment instanceof BackButtonHandler) {
            ((BackButtonHandler) topFragment).deviceBackButtonClick();
        } else if (prevBackStackCount > 0) {
            // Pops one entry and reports the count from before the pop minus one; with 3 entries
            // the listener hears 2.
            fragmentManager.popBackStack();
            removeBackStackEvent(prevBackStackCount);
        }
    }

    @Override
    public boolean canHandleBackPressed(FragmentManager fragmentManager) {
        // True whenever any entry exists, whether or not the top fragment handles back itself.
        final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        return backStackEntryCount > 0;
    }

    /**
     * Reports the size after a push, given the size before it: 0 becomes 1.
     */
    private void addBackStackEvent(int count) {
        if (navigationListener != null) {
            navigationListener.addedToBackStack(count + 1);
        }
    }

    /**
     * Reports the size after a pop, given the size before it: 1 becomes 0.
     */
    private void removeBackStackEvent(int count) {
        if (navigationListener != null) {
            navigationListener.removedFromBackStack(count - 1);
        }
    }

    /**
     * Told the expected back stack size after each push or pop this navigator makes, and the live
     * size when a card view loads its URL.
     */
    public interface NavigationListener {
        void addedToBackStack(int backStackSize);
        void removedFromBackStack(int backStackSize);
    }
}
