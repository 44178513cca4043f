/*
 * Runs a lock-screen navigation tutorial as a state machine over NavigationInteractiveGuideState.
 * It advances on button clicks and view callbacks, asks the view to show each step and sends a
 * tutorial analytics event for each action. The furthest step reached is saved through the
 * preference helper and read back by the constructor. setView must come before any call that
 * reaches the view; the listener may stay unset, as each use checks for null.
 */
package com.zenvitec.buzzscreen.sdk.tutorial.NavigationInteractiveGuide;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideContract;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideListener;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NavigationInteractiveGuidePresenter implements InteractiveGuideContract.Presenter {
    public final static String TAG = "NavigationInteractiveGuidePresenter";

    private InteractiveGuideContract.View view;
    private final LockerInteractiveGuidePreferenceHelper preferenceHelper;
    private final List<InteractiveGuideContract.AnimationType> animationTypes;
    private NavigationInteractiveGuideState state;
    private LockerInteractiveGuideListener listener;

    public NavigationInteractiveGuidePresenter(LockerInteractiveGuidePreferenceHelper preferenceHelper, List<InteractiveGuideContract.AnimationType> animationTypes) {
        this.preferenceHelper = preferenceHelper;
        // A stored -1 or unknown number becomes None and so FirstScreen; a stored Contents
        // restarts at Landing, and a stored LandingComplete restarts at Unlock.
        this.state = mapRestoredState(NavigationInteractiveGuideState.valueOf(this.preferenceHelper.getStep()));
        this.animationTypes = animationTypes;
    }

    @Override
    public void setView(InteractiveGuideContract.View view) {
        this.view = view;
    }

    @Override
    public void closeButtonClicked() {
        // do nothing
    }

    @Override
    public void nextButtonClicked() {
        /*
        None(-1) -> FirstScreen(0) -> Contents(1) -> Landing(2)
        -> LandingComplete(3) -> Unlock(4) -> Done(5)
        */
        completeStep(state.getValue());
        switch (state) {
            case None:
                state = state.nextState();
                break;
            case FirstScreen:
                // State stays FirstScreen here; onContentSelected is what moves it to Contents.
                view.goToContents();
                trackEvent("swipe_up",
                        actionPayload("skip"));
                break;
            case Contents:
                state = state.nextState();
                showCurrentStep();
                trackEvent("swipe_down",
                        actionPayload("skip"));
                break;
            case Landing:
                state = NavigationInteractiveGuideState.Unlock;
                showCurrentStep();
                trackEvent("landing",
                        actionPayload("skip"));
                break;
            case LandingComplete:
                // State stays LandingComplete until onLandingClosed advances it.
                view.dismissLanding();
                trackEvent("landing_closed",
                        actionPayload("skip"));
                break;
            case Unlock:
            case Done:
                // Done maps to itself, so clicks in Done keep the state and repeat the completion
                // flag and the listener call each time.
                state = state.nextState(); // Done
                preferenceHelper.setCompleted(true);
                if (listener != null) {
                    listener.onInteractiveGuideComplete();
                }
                break;
        }
    }

    @Override
    public void fetchPromotion() {
        // do nothing
    }

    @Override
    public boolean shouldConsumeUnlock() {
        return false;
    }

    @Override
    public void imageClicked() {
        // do nothing
    }

    @Override
    public InteractiveGuideContract.AnimationType getAnimationType(int position) {
        return animationTypes.get(position);
    }

    @Override
    public void onFirstScreenSelected() {
        if (state == NavigationInteractiveGuideState.Contents) {
            completeStep(state.getValue());

            state = state.nextState();
            showCurrentStep();

            trackEvent("swipe_down",
                    actionPayload("action"));
        }
    }

    @Override
    public void onContentSelected() {
        if (state == NavigationInteractiveGuideState.FirstScreen) {
            completeStep(state.getValue());

            trackEvent("swipe_up",
                    actionPayload("action"));

            state = state.nextState();
            showCurrentStep();
        }
    }

    @Override
    public void onLanding(LandingType landingType) {
        // Completes the current step whatever it is; the tracked step is value plus one, e.g. 3
        // from Landing, while a value of -1 gives 0, which buildPayload leaves out.
        completeStep(state.getValue());

        trackEvent("landing",
                buildPayload("action", state.getValue() + 1));

        if (state == NavigationInteractiveGuideState.Landing) {
            state = state.nextState();
        }

        // 인앱 랜딩일 때만 현재 단계를 보여준다
        if (landingType == LandingType.IN_APP) {
            showCurrentStep();
        }
    }

    @Override
    public void onLandingClosed() {
        // Tracked in any stage, but only a close during LandingComplete moves the guide on to
        // Unlock.
        trackEvent("landing_closed",
                actionPayload("action"));

        if (state == NavigationInteractiveGuideState.LandingComplete) {
            completeStep(state.getValue());

            state = state.nextState();
            showCurrentStep();
        }
    }

    @Override
    public void onUnlock() {
        trackEvent("unlock",
                buildPayload("action", state.getValue() + 1));

        // State is not changed here, so each later unlock in Unlock or Done completes again and
        // notifies the listener again.
        if (state == NavigationInteractiveGuideState.Unlock || state == NavigationInteractiveGuideState.Done) {
            completeStep(state.getValue());

            preferenceHelper.setCompleted(true);
            if (listener != null) {
                listener.onInteractiveGuideComplete();
            }
        }
    }

    @Override
    public void showCurrentStep() {
        if (state != null && state != NavigationInteractiveGuideState.Done) {
            view.showStep(state.getValue());
        }

        // Tracked even in Done, where nothing is shown; the event name is the step value plus a
        // trailing 1, e.g. "step21" for Landing.
        trackEvent("step" + state.getValue() + "1",
                null);
    }

    @Override
    public void recordStart() {
        // A stored start hour of 0 means none has been recorded yet, so only the first start in
        // FirstScreen stores it.
        if (state == NavigationInteractiveGuideState.FirstScreen && preferenceHelper.getStartedAtInHour() == 0) {
            preferenceHelper.setStartedAtInHour();
        }
    }

    @Override
    public void updateStepIfNeeded() {
        // Handles a landing that ended without a close callback: if the view no longer reports it
        // running, onLandingClosed tracks the close and moves state to Unlock.
        if (state == NavigationInteractiveGuideState.LandingComplete) {
            if (!view.isLandingGoingOn()) {
                onLandingClosed();
            }
        }
    }

    @Override
    public void setListener(LockerInteractiveGuideListener listener) {
        this.listener = listener;
    }

    private void completeStep(int step) {
        // The stored step only grows, e.g. stored 3 with step 2 keeps 3, so restoring never goes
        // backwards; the listener still hears every step, higher or not.
        if (step > preferenceHelper.getStep()) {
            preferenceHelper.setStep(step);
        }

        if (listener != null) {
            listener.onInteractiveGuideStepDone(step);
        }
    }

    private NavigationInteractiveGuideState mapRestoredState(NavigationInteractiveGuideState restored) {
        /*
        firstScreen과 contents 단계를 무시한다.
        */
        switch (restored) {
            case FirstScreen:
            case Contents:
                return NavigationInteractiveGuideState.Landing;
            case Landing:
            case LandingComplete:
            case Unlock:
                return NavigationInteractiveGuideState.Unlock;
            case Done:
                return NavigationInteractiveGuideState.Done;
        }

        // None, the one constant not matched above, starts the guide at FirstScreen.
        return NavigationInteractiveGuideState.FirstScreen;
    }

    void trackEvent(String action, JSONObject extra) {
        Analytics.trackEvent(Analytics.Type.TUTORIAL, action, extra);
    }

    private JSONObject actionPayload(String action) {
        return buildPayload(action, 0);
    }

    private JSONObject buildPayload(String action, int step) {
        JSONObject payload = new JSONObject();
        try {
            // "result" is added only for a non-null action and "step" only when positive, so
            // actionPayload, which passes 0, never sends a step.
            if (action != null) {
                payload.put("result", action);
            }
            if (step > 0) {
                payload.put("step", step);
            }
        } catch (JSONException e) {
            LogHelper.e(TAG, e);
        }
        return payload;
    }
}
