/*
 * Declares the two halves of a model-view-presenter lock screen. View lists what can be asked of
 * the screen: guides, dialogs, edits to the shown campaign list, impression and tracking reports,
 * and clock, loading and autoplay updates. Presenter lists entry points for the session,
 * receivers, the clock, landing, unlock, campaign loading and removal, timers and consent. Both
 * are interfaces only, so call order and threading are left to implementations.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation;

import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.CoreLockerActivity;
import com.zenvitec.buzzscreen.sdk.LockerActionListener;
import com.zenvitec.buzzscreen.sdk.PrivacyPolicyHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerTutorialPreferenceHelper;
import com.zenvitec.locker.AutoplayState;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.LockerManager;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public interface BaseLockerContract {

    interface View {
        void showTutorial(LockerTutorialPreferenceHelper lockerTutorialPreferenceHelper);

        void showInteractiveGuide(LockerInteractiveGuidePreferenceHelper lockerInteractiveGuidePreferenceHelper);

        void finishView();

        void showContextMenuDialog(BuzzCampaign buzzCampaign);

        void closeContextMenuDialog();

        void openCardView(BuzzCampaign campaign);

        void removeCampaign(BuzzCampaign campaign);

        /**
         * Takes the sdk Campaign type, unlike the neighbouring methods, which take the locker
         * BuzzCampaign. The two are distinct imported types.
         */
        void notifyImpression(Campaign campaign);

        void notifyCallTrackingUrls(List<String> trackingUrls);

        void notifySlowLanding(BuzzCampaign campaign);

        void notifyCurrentCampaignUpdated(BuzzCampaign campaign, boolean allowAutoplay);

        /**
         * Called after the list changes, with whether the campaigns ran out, the allocation time
         * and the numbers of contents and ads now in the list.
         */
        void notifyCampaignListChanged(boolean exhausted, long allocationTime, int contentCount, int adCount);

        /**
         * These five methods change the shown list. They insert a campaign at either end, set the
         * first campaign, set the whole list, or clear it.
         */
        void addCampaignToFirst(BuzzCampaign campaign);

        void addCampaignToLast(BuzzCampaign campaign);

        void setFirstCampaign(BuzzCampaign campaign);

        void setCampaigns(List<BuzzCampaign> campaignList);

        void clearCampaigns();

        void showToast(int resourceId);

        void notifyAutoplayStateChanged(AutoplayState autoplayState);

        void notifyCampaignShowListener();

        void showLoading();

        void hideLoading();

        void updateTime(Calendar calendar);

        void finishActivity();
    }

    interface Presenter {
        void requestContextMenu(BuzzCampaign buzzCampaign);

        void refreshSession();

        void initReceiver();

        void releaseReceiver();

        void initClock();

        void startClock();

        void stopClock();

        /**
         * Takes the same four values as handleLandingEvent in a different order. Here the order is
         * listeners, tracking listener, isCardView, campaign; there it is listeners, campaign,
         * tracking listener, isCardView. Check the argument order when switching between them.
         */
        void startLandingProcess(final Set<LockerActionListener> actionListeners, final CoreLockerActivity.OnTrackingListener onTrackingListener, final boolean isCardView, final BuzzCampaign campaign);

        void stopLandingAction();

        /**
         * Receives the landing response as an org.json JSONObject.
         */
        void onEarlyReturnedAfterLanding(JSONObject response);

        void unlock(final Set<LockerActionListener> lockerActionListeners, final BuzzCampaign campaign);

        void finishLocker();

        void landing(String landingUrl, String preferredBrowser);

        void handleLandingEvent(final Set<LockerActionListener> actionListeners, final BuzzCampaign campaign, final CoreLockerActivity.OnTrackingListener onTrackingListener, final boolean isCardView);

        /**
         * This is one of three removeCampaign overloads, and the compiler picks one by argument
         * list: no arguments, a single campaign, or a list plus a channel id.
         */
        void removeCampaign();

        void initCampaigns();

        void loadCampaigns();

        void removeCampaign(BuzzCampaign buzzCampaignToRemove);

        void addCampaignsIfNeeded(List<BuzzCampaign> campaigns);

        boolean removeCampaignsWithChannel(List<BuzzCampaign> campaigns, long channelId);

        void removeCampaign(List<BuzzCampaign> campaigns, long channelId);

        void enableCampaigns(boolean keepContextMenuOpen);

        void impressCurrentCampaign();

        void onCurrentCampaignChanged(BuzzCampaign buzzCampaign);

        /**
         * Typed on the sdk Campaign, while the presenter's other campaign parameters are
         * BuzzCampaign.
         */
        LockerManager<Campaign> getBuzzLockerManager();

        void onCurrentCampaignShow();

        void resetLandingAction(BuzzCampaign campaign);

        void startScreenTurnOffTimer();

        void stopScreenTurnOffTimer();

        void setPreventScreenTurnOffTimer(boolean preventScreenTurnOffTimer);

        void onConsentResult(PrivacyPolicyHelper.ObtainState consentResult);

        void tryTutorialOrInteractiveGuide();

        void impress(BuzzCampaign buzzCampaign);

        String getWebUserAgent();

        void setUserStateActive();

        void stopSlowLandingTracker();

        void notifyUserInteraction();

        void retryInitIfNeeded();

        String getLandingUrlForCardView(BuzzCampaign campaign);
    }
}
