/*
 * Links a campaign's presenter to the lock screen while the campaign is active. activateCampaign
 * notifies the presenter and installs listeners, and deactivateCampaign removes them before
 * notifying it again. A no-fill report is passed to the interactor, and screen turn-off requests
 * and cancels drive the shared ScreenTurnOffTimer.
 */
package com.zenvitec.buzzscreen.sdk.model;

import com.zenvitec.buzzcore.model.NofillListener;
import com.zenvitec.buzzcore.model.ScreenTurnOffEventListener;
import com.zenvitec.buzzscreen.sdk.model.screen.ScreenTurnOffTimer;
import com.zenvitec.locker.BuzzCampaign;

public class ActivationManager {
    private ScreenTurnOffTimer turnOffTimer;
    private Interactor interactor;

    public ActivationManager(ScreenTurnOffTimer turnOffTimer) {
        this.turnOffTimer = turnOffTimer;
    }

    public void activateCampaign(BuzzCampaign campaign) {
        campaign.getCampaignPresenter().onActivate();
        campaign.getCampaignPresenter().setNofillListener(new NofillListener() {
            @Override
            public void onNoFill(long impressionActivatedUid) {
                // The interactor is used without a null check, so setInteractor must be called
                // before any activated campaign reports no fill.
                interactor.removeCampaign(impressionActivatedUid);
            }
        });
        campaign.getCampaignPresenter().setScreenTurnOffEventListener(new ScreenTurnOffEventListener() {
            @Override
            public void request() {
                turnOffTimer.setPreventTurnOff(false);
                turnOffTimer.start();
            }

            @Override
            public void cancel() {
                // cancel reverses request: request clears the prevent flag and starts the timer,
                // and cancel sets the flag and stops the timer.
                turnOffTimer.setPreventTurnOff(true);
                turnOffTimer.stop();
            }
        });
    }

    public void deactivateCampaign(BuzzCampaign campaign, boolean isSlideUp) {
        campaign.getCampaignPresenter().setNofillListener(null);
        campaign.getCampaignPresenter().setScreenTurnOffEventListener(null);
        campaign.getCampaignPresenter().onDeactivate(isSlideUp);
    }

    public void setInteractor(Interactor interactor) {
        this.interactor = interactor;
    }

    public interface Interactor {
        void removeCampaign(long impressionActivatedUid);
    }
}
