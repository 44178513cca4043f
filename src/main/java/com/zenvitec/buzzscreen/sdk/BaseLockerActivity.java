/*
 * Locker activity that shows a campaign's card view as a fragment tagged BS_CARDVIEW inside the
 * publisher root view. Opening shows the existing fragment if there is one and otherwise builds
 * one from the current campaign. Closing only hides it, so it stays findable for the next open and
 * for back presses. When a campaign update reports a changed card view, the fragment is removed so
 * the next open builds it from the new campaign. The LockCardViewInterface methods pass card-view
 * requests back to the inherited locker logic.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zenvitec.buzzscreen.sdk.cardview.LockCardViewFragment;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.BuzzLocker;

public abstract class  BaseLockerActivity extends CoreLockerActivity implements LockCardViewFragment.LockCardViewInterface {

    /**
     * Orientation requests from the card view are ignored.
     */
    @Override
    public void setOrientationToPortrait() {}

    @Override
    public void setOrientationToLandscape() {}

    @Override
    public void notifyCurrentCampaignUpdated(BuzzCampaign campaign, boolean cardViewIsUpdated) {
        super.notifyCurrentCampaignUpdated(campaign, cardViewIsUpdated);

        if (cardViewIsUpdated) {
            LockCardViewFragment lockCardViewFragment = findCardViewFragment();
            if (lockCardViewFragment != null) {
                // commitAllowingStateLoss lets the removal run even after the activity state has
                // been saved; the change is lost if the activity is then recreated.
                getSupportFragmentManager().beginTransaction().remove(lockCardViewFragment).commitAllowingStateLoss();
            }
        }
    }

    private LockCardViewFragment findCardViewFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("BS_CARDVIEW");
        // The tag lookup also returns a hidden fragment, so callers treat a hidden card view as
        // present.
        if (fragment != null && fragment instanceof LockCardViewFragment) {
            return (LockCardViewFragment) fragment;
        }

        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCardViewOpen(Campaign campaign) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(BuzzLocker.getInstance().getAnimationResourceForCardViewOpen(),
                        BuzzLocker.getInstance().getAnimationResourceForCardViewClose());

        LockCardViewFragment fragment = findCardViewFragment();
        if (fragment != null) {
            // A reused fragment is told to open here; a newly created one is told through
            // onCardViewCreated.
            transaction.show(fragment).commitAllowingStateLoss();
            fragment.onOpenCardView();
        } else {
            // Ads use their call-to-action text as the card view title; other campaigns use a
            // fixed string resource.
            String title = campaign.isAd() ? campaign.getCallToAction(getApplicationContext()) : getString(R.string.bs_cardview_content);
            fragment = LockCardViewFragment.newInstance(campaign.getCleanMode(), campaign.isAd(), title, campaign.getSourceUrl());
            transaction.replace(getViewHelper().getPublisherRootView().getId(), fragment, "BS_CARDVIEW").commitAllowingStateLoss();
        }
    }

    @Override
    protected boolean isUseSliding() {
        return false;
    }

    @Override
    protected boolean isLandingWithCardView() {
        Campaign campaign = getCurrentCampaign();
        if (campaign != null) {
            return campaign.isLandingCardView();
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        LockCardViewFragment fragment = findCardViewFragment();
        // A hidden card view is still found, so back presses go to the fragment whenever one
        // exists, not only while it is visible.
        if (fragment != null) {
            fragment.deviceBackButtonClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLoadUrlFromCardView(LockCardViewFragment.OnLandingListener callback) {
        loadUrlFromCardView(callback);
    }

    @Override
    public void onHandleCardViewLandingEvent() {
        handleCardViewLandingEvent();
    }

    @Override
    public BuzzCampaign getCampaign() {
        return getCurrentCampaign();
    }

    @Override
    public void closeCardView() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag("BS_CARDVIEW");
        if (fragment != null) {
            fm.beginTransaction()
                    .setCustomAnimations(BuzzLocker.getInstance().getAnimationResourceForCardViewOpen(),
                            BuzzLocker.getInstance().getAnimationResourceForCardViewClose())
                    .hide(fragment)
                    .commitAllowingStateLoss();
        }
        // The guide view is notified on every close, even when no card view fragment exists.
        if (interactiveGuideView != null) {
            interactiveGuideView.onLandingClosed();
        }
    }

    @Override
    public void onCardViewCreated(LockCardViewFragment fragment) {
        // Completes the open for fragments that onCardViewOpen has just created.
        fragment.onOpenCardView();
    }

    @Override
    protected void clearStackedFragments() {
        super.clearStackedFragments();
        // Stacked fragments are cleared first, then the card view is hidden.
        closeCardView();
    }
}
