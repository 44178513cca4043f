/*
 * Drives the lock screen's campaign pager. It loads the active campaign list from the shared
 * campaign pool, gives the views to a ViewPager through the inner adapter, and tracks the current
 * page along with that campaign's landing and unlock points. The host activity's lifecycle calls
 * activate or deactivate the campaigns whose views exist, and decide when a list refresh may run.
 * A refresh requested while the locker is showing is deferred through updatePending until onPause
 * with the screen off, or until a new intent arrives while not resumed. When the pool yields
 * nothing, a default campaign fills the list and isEmpty is set. setListener must be called before
 * updateCampaigns or onResume, since both call the listener directly.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zenvitec.buzzcore.model.NofillListener;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.model.ActivationManager;
import com.zenvitec.buzzscreen.sdk.model.LandingManager;
import com.zenvitec.buzzscreen.sdk.model.impression.ImpressionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BuzzLockerManager<T extends BuzzCampaign> implements LockerManager<T> {
    private static final String logTag = BuzzLockerManager.class.getName();
    private Activity activity;
    private LandingManager landingManager;
    private ActivationManager activationManager;

    private T currentCampaign;
    private int currentPosition;

    private LockerManager.OnManagerListener listener;

    private ArrayList<T> campaigns = new ArrayList<>();
    private ImpressionManager impressionManager;
    private OnTimeTrigger onTimeTrigger;
    /**
     * Campaigns whose item views currently exist, keyed by pager position. createCampaignView
     * fills it; destroyCampaignView and deactivateAllCampaigns empty it.
     */
    private SparseArray<T> activeCampaigns = new SparseArray<>();
    /**
     * Set when onPause has just run a deferred update, so the next need_update intent does not
     * trigger a second one; onNewIntent clears it.
     */
    boolean wasUpdatedOnPause = false;
    private boolean isEmpty = false;
    private boolean resumed = false;
    /**
     * A refresh that was requested while the locker was resumed and still has to run.
     */
    private boolean updatePending = false;
    /**
     * Set by finishLocker so that onPause no longer runs deferred updates.
     */
    private boolean finishing = false;
    private boolean userInteracted = false;

    /**
     * Snapshot of the current campaign's points taken at the last full notification; onResume
     * compares it with the live values to detect changes.
     */
    private int landingPoints = 0;
    private int unlockPoints = 0;
    private boolean enableCampaign = true;
    /**
     * Passed to fetchActiveCampaigns; it takes effect at the next updateCampaigns.
     */
    private boolean showOnlyFirst = false;

    public void setFirstCampaignOnly(boolean firstOnly) {
        showOnlyFirst = firstOnly;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // check pending update
        updatePending = intent.getBooleanExtra("need_update", false) && !wasUpdatedOnPause;
        // If the locker is not resumed, the update runs now instead of waiting for onPause.
        // Example: need_update=true, wasUpdatedOnPause=false, resumed=false gives updatePending
        // true, which is then cleared, and updateCampaigns runs if needsCampaignUpdate allows it.
        // If resumed, the flag stays set for onPause.
        if (updatePending && !resumed) {
            updatePending = false;
            if (needsCampaignUpdate()) {
                updateCampaigns();
            }
        }
        // Cleared after every intent, so the suppression covers only the first intent after an
        // update done in onPause.
        wasUpdatedOnPause = false;
    }


    /**
     * On a no-fill report, drops the campaign with that id from both the list and the pool.
     */
    private NofillListener noFillListener = new NofillListener() {
        @Override
        public void onNoFill(long id) {
            removeCampaign(id);
        }
    };

    /**
     * Pages map one to one onto campaigns. Views are built lazily through createCampaignView,
     * which also registers them in activeCampaigns.
     */
    public class LockerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return campaigns.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = createCampaignView(position, campaigns.get(position));
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            destroyCampaignView(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, because the list can be
            // replaced or shrink in place.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key returned by instantiateItem is the view itself.
            return view == object;
        }
    }

    public BuzzLockerManager(Activity activity, ImpressionManager impressionManager, LandingManager landingManager, ActivationManager activationManager) {
        this.activity = activity;
        this.impressionManager = impressionManager;
        this.landingManager = landingManager;
        this.activationManager = activationManager;
        // The trigger starts at construction and is stopped in onDestroy.
        onTimeTrigger = new OnTimeTrigger(new OnTimeTrigger.OnTimeTriggerListener() {
            @Override
            public void onTrigger() {
                LogHelper.d(logTag, "update campaigns on Time");
                // Goes through updateCampaignsOnScreenOff, so a visible locker only marks the
                // update as pending.
                if (!campaigns.isEmpty()) updateCampaignsOnScreenOff();
            }
        });
        onTimeTrigger.start();
    }

    @Override
    public void onResume() {
        resumed = true;
        // Campaigns are reactivated only while the screen is on.
        if (DeviceUtils.isScreenOn(activity)) {
            activateAllCampaigns();
            // Tells the pool when the first page is the one on display.
            if (currentPosition == 0) {
                BuzzLocker.getInstance().getCampaignPool().onDisplayFirst(currentCampaign);
            }
            // Points may have changed while paused, for example after a reward. The listener is
            // then told with false, but the snapshot is not refreshed here.
            if (landingPoints != currentCampaign.getLandingPoints() || unlockPoints != currentCampaign.getUnlockPoints())
                listener.onCurrentCampaignChanged(currentCampaign, false);
        }

        // Once per new hour the pool is re-initialised.
        if (BuzzLocker.getInstance().isNewHour()) {
            LogHelper.d(logTag, "an hour passed");
            refreshCampaignPool();
        }
        updateBasePointsIfNeeded();
    }

    /**
     * Reactivates every campaign that has a live view; the map itself is unchanged.
     */
    void activateAllCampaigns() {
        for (int i = 0; i < activeCampaigns.size(); i++)
            activationManager.activateCampaign(activeCampaigns.valueAt(i));
    }

    /**
     * Unlike onPause, this also destroys each item view and empties the map. A later destroyItem
     * then finds nothing and does not deactivate a second time.
     */
    void deactivateAllCampaigns() {
        for (int i = 0; i < activeCampaigns.size(); i++) {
            activationManager.deactivateCampaign(activeCampaigns.valueAt(i), landingManager.isLanding());
            activeCampaigns.valueAt(i).getCampaignPresenter().destroyItemView();
        }
        activeCampaigns.clear();
    }

    @Override
    public void onPause() {
        resumed = false;
        // Only deactivates here. Views and map entries are kept so onResume can reactivate them.
        for (int i = 0; i < activeCampaigns.size(); i++)
            activationManager.deactivateCampaign(activeCampaigns.valueAt(i), landingManager.isLanding());
        // A deferred update runs only with the screen off and the locker not finishing. The flag
        // is then set so the next need_update intent is ignored once.
        if (updatePending && !finishing && !DeviceUtils.isScreenOn(activity)) {
            updatePending = false;
            wasUpdatedOnPause = true;
            if (needsCampaignUpdate()) {
                updateCampaigns();
            }
        }
    }

    @Override
    public void onDestroy() {
        onTimeTrigger.stop();

        deactivateAllCampaigns();
    }

    public void showCampaign(BuzzCampaign campaign) {
        if(isEmpty) return;
        // Acts on the current campaign's presenter, and only when it is a VideoCampaignPresenter.
        if (currentCampaign.getCampaignPresenter() instanceof VideoCampaignPresenter) {
            ((VideoCampaignPresenter) currentCampaign.getCampaignPresenter()).show(activity, new VideoCampaignPresenter.AutoplayStateListener() {
                @Override
                public void onAutoplayState(AutoplayState state) {
                    // Re-checked at callback time, because the current campaign may have changed
                    // to a non-video one since show was called.
                    if(currentCampaign.getCampaignPresenter() instanceof VideoCampaignPresenter) {
                        listener.onAutoplayStateChanged(state);
                    }
                }
            });
        }
    }

    public void impression(BuzzCampaign campaign) {
        // Skipped while only the default placeholder is listed, so it is never reported as an
        // impression.
        if(isEmpty) return;
        impressionManager.impress(campaign, new ImpressionManager.OnImpressionListener() {
            @Override
            public void onImpression(BuzzCampaign campaign) {
                listener.onImpression(campaign);
            }
        });
    }

    public void enableCampaigns(boolean enable) {
        enableCampaign = enable;
    }

    private void updateBasePointsIfNeeded() {
        int lastBaseInitTime = LockerPreferences.getLastBaseInitTime();
        LogHelper.d(logTag, String.format("[updateBasePoints] lastBaseInitTime : %d, %d %d",TimeUtils.getCurrentTimestamp(), lastBaseInitTime, LockerPreferences.getBaseInitPeriod()));
        // A stored time of 0 or less means the base was never initialised, so nothing happens.
        // Example: last 1000 and period 3600 update once the current timestamp exceeds 4600.
        if (lastBaseInitTime > 0 && TimeUtils.getCurrentTimestamp() > lastBaseInitTime + LockerPreferences.getBaseInitPeriod()) {
            LogHelper.d(logTag, "[updateBasePoints] update");
            // The reward flag is read before the counter is reset. Points are refreshed only if a
            // reward had been received.
            boolean isReceivedReward = BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().isAutoRewardReceived();
            BuzzLocker.getInstance().getLockScreenProvider().getRewardInternalManager().initAutoRewardReceivedCounter();
            if (isReceivedReward) {
                updateCurrentCampaignPoints();
            }
        }
    }

    /**
     * Takes a fresh points snapshot and notifies with true, marking a switch to a different
     * campaign.
     */
    private void setCurrentCampaign(T campaign) {
        currentCampaign = campaign;
        landingPoints = currentCampaign.getLandingPoints();
        unlockPoints = currentCampaign.getUnlockPoints();
        listener.onCurrentCampaignChanged(currentCampaign, true);
    }

    /**
     * Same snapshot as setCurrentCampaign, but for the same campaign, so the listener gets false.
     */
    public void updateCurrentCampaignPoints() {
        landingPoints = currentCampaign.getLandingPoints();
        unlockPoints = currentCampaign.getUnlockPoints();
        listener.onCurrentCampaignChanged(currentCampaign, false);
    }

    public void updateCampaignsOnDissent() {
        updateCampaigns();
    }

    public void setUserInteractedTrue() {
        userInteracted = true;
    }

    /**
     * Consumes the interaction flag: every call resets it. Example: with shuffle option 1 and no
     * interaction since the last check it returns false; with any other option it returns true.
     */
    private boolean needsCampaignUpdate() {
        int shuffleOption = BuzzLocker.getInstance().getCampaignPool().getSettings().getShuffleOption();
        boolean needUpdateCampaigns = true;
        // shuffle option 1: update only after the user has interacted
        if (shuffleOption == 1) needUpdateCampaigns = userInteracted;
        userInteracted = false;
        LogHelper.i(logTag, "checkNeedUpdateCampaigns : needUpdateCampaigns " + needUpdateCampaigns);
        return needUpdateCampaigns;
    }


    public void updateCampaigns() {
        // Resets the flag here as well, so an update also counts as consuming it.
        userInteracted = false;

        LogHelper.d(logTag, "updateCampaigns");
        // Existing views are deactivated and destroyed before the list is replaced, so no campaign
        // stays active after dropping out.
        deactivateAllCampaigns();
        campaigns.clear();
        if (enableCampaign) {
            // When campaigns are disabled the list stays empty and falls through to the
            // placeholder.
            campaigns = (ArrayList<T>) BuzzLocker.getInstance().getCampaignPool().fetchActiveCampaigns(showOnlyFirst);
        }

        // The placeholder keeps the list non-empty, so position 0 is always valid for
        // currentCampaignChanged.
        if (campaigns.size() == 0) {
            campaigns.add((T) BuzzLocker.getInstance().getDefaultCampaign());
            isEmpty = true;
            LogHelper.w(logTag, "campaign pool is empty");
        } else
            isEmpty = false;
        // Impression ids are cleared so campaigns in the new list can be counted again.
        impressionManager.clearImpressedIds();

        // Always returns to the first page after a refresh.
        currentCampaignChanged(0);
        listener.onCampaignListChanged(true);
        landingManager.updateEarlyReturnThreshold(BuzzLocker.getInstance().getCampaignPool().getSettings().getEarlyReturnThreshold());
    }

    @Override
    public void currentCampaignChanged(int position) {

        // The old campaign is reset only if it is still in the list and differs from the target. A
        // campaign that was dropped by a refresh gets no onReset.
        if (getCurrentCampaign() != null && campaigns.contains(getCurrentCampaign()) && !getCurrentCampaign().equals(campaigns.get(position))) {
            currentCampaignUnselected();
        }
        currentPosition = position;
        setCurrentCampaign(campaigns.get(position));

    }

    @Override
    public void currentCampaignUnselected() {
        if (getCurrentCampaign() != null)
            getCurrentCampaign().getCampaignPresenter().onReset();
    }

    public int getCurrentCampaignPosition() {
        return currentPosition;
    }

    public int getSize() {
        return campaigns.size();
    }

    @Override
    public T getCurrentCampaign() {
        return currentCampaign;
    }

    @Override
    public List<BuzzCampaign> getCampaigns() {
        return (List) campaigns;
    }

    public void finishLocker() {
        finishing = true;
        saveRecentImpressions();
        LogHelper.d(logTag, "onDestroy locker");
    }

    @Override
    public boolean hasNextPage() {
        // Example: with 3 campaigns at position 2 this is false.
        return currentPosition < campaigns.size() - 1;
    }

    @Override
    public boolean hasPreviousPage() {
        return currentPosition > 0;
    }

    @Override
    public LockerPagerAdapter createPagerAdapter() {
        return new LockerPagerAdapter();
    }

    @Override
    public View getCurrentCampaignView() {
        // Always built as position 0, so it replaces whatever campaign activeCampaigns held under
        // key 0.
        return createCampaignView(0, currentCampaign);
    }

    private View createCampaignView(int position, T c) {
        // Registered before the view is built. The presenter's last argument is true only for the
        // first page.
        activeCampaigns.put(position, c);
        View itemView = c.getCampaignPresenter().getItemView(activity, c, position == 0);

        // Activation follows the lifecycle. Views built while paused start deactivated and are
        // activated by onResume.
        if (resumed)
            activationManager.activateCampaign(c);
        else
            activationManager.deactivateCampaign(c, landingManager.isLanding());
        return itemView;
    }

    private void destroyCampaignView(int position) {
        BuzzCampaign c = activeCampaigns.get(position);
        // Does nothing when no campaign is registered at that position, for example after
        // deactivateAllCampaigns.
        if (c != null) {
            activationManager.deactivateCampaign(c, landingManager.isLanding());
            c.getCampaignPresenter().destroyItemView();
            activeCampaigns.remove(position);
        }
    }

    public boolean isShowing() {
        return resumed;
    }

    private void refreshCampaignPool() {
        BuzzLocker.getInstance().getCampaignPool().initHourly();
    }

    public void updateCampaignsOnScreenOff() {
        // While showing, the refresh is only flagged; onPause or onNewIntent picks it up.
        if (resumed) {
            updatePending = true;
        } else {
            updateCampaigns();
        }
    }

    private void saveRecentImpressions() {
        Map<String, String> additionalParams = new HashMap<>();
        if (impressionManager.hasImpressedIds()) {
            // Impressed ids are joined with commas. Without any, the pull gets an empty map.
            additionalParams.put("recent_impressions",
                    TextUtils.join(",", impressionManager.getImpressedIdSet()));
        }
        BuzzLocker.getInstance().getCampaignPool().pull(additionalParams);
    }

    public boolean removeCampaignsWithChannel(long channelId) {
        boolean campaignUnserv = false;
        // Channel ids of zero or less return false without touching the list.
        if(channelId <= 0){
            return false;
        }

        Iterator<T> it = campaigns.iterator();
        while (it.hasNext()) {
            BuzzCampaign campaign = it.next();
            if(channelId == campaign.getChannelId()){
                // Each match leaves both the pool and this list. The pager is refreshed once after
                // the loop, not per match.
                BuzzLocker.getInstance().getCampaignPool().removeCampaign(campaign.getId(),true);
                it.remove();
                campaignUnserv = true;
            }
        }

        if (campaignUnserv) {
            updatePagerAfterRemoval();
        }
        return campaignUnserv;
    }

    public void removeCurrentCampaign() {
        removeCampaign(currentCampaign.getId());
    }
    public void removeCampaign(long id) {
        boolean campaignUnserv = false;

        Iterator<T> it = campaigns.iterator();
        while (it.hasNext()) {
            BuzzCampaign campaign = it.next();
            if(id == campaign.getId()){
                BuzzLocker.getInstance().getCampaignPool().removeCampaign(campaign.getId(),true);
                it.remove();
                campaignUnserv = true;
            }
        }

        if (campaignUnserv) {
            updatePagerAfterRemoval();
        }
    }

    /**
     * Refills the placeholder if the list became empty. The current position is reselected only
     * while still in range. Example: with 3 campaigns at position 2, removing one leaves size 2,
     * so the current campaign stays as it was. isEmpty is only set here, never cleared.
     */
    private void updatePagerAfterRemoval() {
        LogHelper.d(logTag, "updatePagerAfterRemoveCampaignInLocker");

        if (campaigns.size() == 0) {
            campaigns.add((T) BuzzLocker.getInstance().getDefaultCampaign());
            isEmpty = true;
            LogHelper.w(logTag, "campaign pool is empty");
        }

        if(currentPosition < campaigns.size()) {
            currentCampaignChanged(currentPosition);
        }
        listener.onCampaignListChanged(false);
    }

    public void onCampaignPoolChanged(ArrayList<Long> updatedCampaigns) {

        // While the placeholder is shown, any campaign in the pool triggers a full refresh,
        // whatever the updated ids are.
        if (isEmpty) {
            if (BuzzLocker.getInstance().getCampaignPool().getCampaignCount() > 0)
                updateCampaigns();
            return;
        } else if (updatedCampaigns == null || updatedCampaigns.isEmpty()) return;

        Set<Long> updatedCampaignSet = new HashSet<>(updatedCampaigns);
        LogHelper.d(logTag, "updated : " + updatedCampaignSet.toString());
        boolean changed = false;
        // Otherwise a refresh runs only if an updated id belongs to a campaign with a live view.
        // Example: updated [7] and live ids 3 and 7 lead to updateCampaigns.
        for (int i = 0; i < activeCampaigns.size(); i++) {
            if (updatedCampaignSet.contains(activeCampaigns.valueAt(i).getId())) {
                changed = true;
                break;
            }
        }
        if (changed) updateCampaigns();
    }

    public void setListener(LockerManager.OnManagerListener listener) {
        this.listener = listener;
    }

    public int getNumberOfContents() {
        int result = 0;
        for (T campaign : campaigns) {
            // Non-ad campaigns count as contents; with getNumberOfAds the two sum to the list
            // size.
            if (!campaign.isAd()) {
                result++;
            }
        }
        return result;
    }

    public int getNumberOfAds() {
        int result = 0;
        for (T campaign : campaigns) {
            if (campaign.isAd()) {
                result++;
            }
        }
        return result;
    }

    public long getAllocationTime() {
        // Stored as an int and widened to long; 0 when never stored.
        return PreferenceHelper.getInt("alloc_cache_time", 0);
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isCampaignsEmpty() {
        // Differs from isEmpty: this is true only when the list holds nothing at all, not even the
        // placeholder.
        return campaigns.isEmpty();
    }

    public interface OnPointListener {
        void onReceived(int point);

        void onError();
    }

    @Override
    public OnManagerListener getListener() {
        return listener;
    }
}
