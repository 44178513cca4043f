/*
 * Drives the migration variant of the lock-screen interactive guide as a state machine over
 * MigrationInteractiveGuideState, moving through first screen, contents, landing, unlock and a
 * final landing ad. The view reports user actions through the contract's callbacks. Most of these
 * mark a step done, may advance currentState, and ask the view to show the new step, while
 * nextButtonClicked only tells the view to perform the current step's action. Progress is
 * persisted through the preference helper as the highest finished step value, and the constructor
 * maps that value to a resume state. Actions are sent to analytics as TUTORIAL events, and the
 * landing-ad description is filled in from a fetched welcome promotion.
 */
package com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.promotion.domain.model.Promotion;
import com.zenvitec.buzzscreen.sdk.promotion.domain.usecase.FetchWelcomePromotionUsecase;
import com.zenvitec.buzzscreen.sdk.promotion.presentation.mapper.PromotionMapper;
import com.zenvitec.buzzscreen.sdk.promotion.presentation.model.PromotionModel;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideContract;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuideListener;
import com.zenvitec.buzzscreen.sdk.tutorial.LockerInteractiveGuidePreferenceHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrationInteractiveGuidePresenter implements InteractiveGuideContract.Presenter {
    public static final String TAG = "MigrationInteractiveGuidePresenter";

    private final LockerInteractiveGuidePreferenceHelper preferenceHelper;
    private final List<InteractiveGuideContract.AnimationType> animationTypes;
    private final FetchWelcomePromotionUsecase fetchWelcomePromotionUsecase;
    private final PromotionMapper promotionMapper;
    private LockerInteractiveGuideListener listener;
    /**
     * Description templates per state. The LandingAd entry may contain __reward__, which
     * fetchPromotion replaces with the promotion amount.
     */
    private final Map<MigrationInteractiveGuideState, String> rewardDescriptions;
    /**
     * Fallback descriptions, used when the fetch fails, returns no promotion, or returns a zero
     * amount.
     */
    private final Map<MigrationInteractiveGuideState, String> defaultDescriptions;

    /**
     * Set through setView. showCurrentStep and the button handlers use it without a null check, so
     * it must be set before they run.
     */
    private InteractiveGuideContract.View view;
    private MigrationInteractiveGuideState currentState;
    /**
     * Set once the guide is closed. It only suppresses some action events; the state still
     * advances.
     */
    private boolean closed;

    public MigrationInteractiveGuidePresenter(LockerInteractiveGuidePreferenceHelper preferenceHelper,
                                              List<InteractiveGuideContract.AnimationType> animationTypes,
                                              FetchWelcomePromotionUsecase fetchWelcomePromotionUsecase,
                                              PromotionMapper promotionMapper,
                                              Map<MigrationInteractiveGuideState,String> rewardDescriptions,
                                              Map<MigrationInteractiveGuideState,String> defaultDescriptions) {
        this.preferenceHelper = preferenceHelper;
        // Resumes past the last finished step. For example, a stored step of 1 maps to Contents
        // and resolves to Unlock, while the default -1 maps to None and starts at FirstScreen.
        this.currentState = resolveStartState(MigrationInteractiveGuideState.valueOf(preferenceHelper.getStep()));
        this.animationTypes = animationTypes;
        this.closed = false;
        this.rewardDescriptions = rewardDescriptions;
        this.defaultDescriptions = defaultDescriptions;
        this.promotionMapper = promotionMapper;
        this.fetchWelcomePromotionUsecase = fetchWelcomePromotionUsecase;
    }

    @Override
    public void setView(InteractiveGuideContract.View view) {
        this.view = view;
    }

    @Override
    public void onFirstScreenSelected() { }

    @Override
    public void onContentSelected() {
        markStepDone(currentState.getValue());

        // Contents has value 1 and None is never a current state, so only FirstScreen advances
        // here, to Contents.
        if (currentState.getValue() < MigrationInteractiveGuideState.Contents.getValue()) {
            trackEvent("swipe_up", createResultPayload("action"));
            currentState = currentState.nextState();
            showCurrentStep();
        }
    }

    @Override
    public void onLanding(LandingType type) {
        if (!closed) {
            // The reported step is 1-based: the value plus one.
            trackEvent("landing", createPayload("action", currentState.getValue() + 1));
        }

        // At LandingAd the state is final, so a landing there changes nothing. From Contents the
        // guide moves to Landing; from any other state it skips to Unlock.
        if (currentState != MigrationInteractiveGuideState.LandingAd) {
            markStepDone(currentState.getValue());
            if (currentState == MigrationInteractiveGuideState.Contents) {
                currentState = currentState.nextState();
                if (view != null) {
                    this.view.ensureVisibility();
                }
            } else {
                currentState = MigrationInteractiveGuideState.Unlock;
            }
            // The new step is shown only for an in-app landing; other landing types change the
            // state without showing it here.
            if (type == LandingType.IN_APP) {
                showCurrentStep();
            }
        }
    }

    @Override
    public void recordStart() {
        // Do nothing.
    }

    @Override
    public void onLandingClosed() {
        if (!closed) {
            trackEvent("landing_closed", createResultPayload("action"));
        }
        markStepDone(currentState.getValue());
        // Advances unconditionally: Landing goes to Unlock, and at LandingAd the state stays
        // LandingAd.
        currentState = currentState.nextState();
        showCurrentStep();
    }

    @Override
    public void onUnlock() {
        if (!closed) {
            trackEvent("unlock", createPayload("action", currentState.getValue() + 1));
        }
        // Unlock's value is recorded even from Contents or Landing, but not while still on the
        // first screen.
        if (currentState != MigrationInteractiveGuideState.FirstScreen) {
            markStepDone(MigrationInteractiveGuideState.Unlock.getValue());
        }

        // Only the Unlock step moves on, to LandingAd; unlocking in any other state leaves the
        // state unchanged.
        if (currentState == MigrationInteractiveGuideState.Unlock) {
            currentState = currentState.nextState();
            showCurrentStep();
        }
    }

    @Override
    public void showCurrentStep() {
        if (currentState == null) {
            return;
        }

        view.showStep(currentState.getValue());
        // The start hour is recorded the first time LandingAd is shown, since 0 means unset. This
        // starts the window that the helper's isExpired measures.
        if (currentState == MigrationInteractiveGuideState.LandingAd && preferenceHelper.getStartedAtInHour() == 0) {
            preferenceHelper.setStartedAtInHour();
        }

        final JSONObject payload = new JSONObject();
        try {
            payload.put("duration_in_hour", preferenceHelper.getDurationInHour());
        } catch (JSONException e) {
            LogHelper.e(TAG, e);
        }

        // The event name is 1-based: LandingAd, with value 4, sends step5.
        trackEvent("step" + (currentState.getValue() + 1), payload);
    }

    @Override
    public void updateStepIfNeeded() {
        // If the landing view has ended while the guide is still in Landing, the step is handled
        // as if the landing were closed.
        if (currentState == MigrationInteractiveGuideState.Landing && !view.isLandingGoingOn()) {
            onLandingClosed();
        }
    }

    @Override
    public void nextButtonClicked() {
        // This switch only asks the view to act and logs the event; the state is not changed here.
        // Every branch, including LandingAd without a URL, still marks the current step done
        // below.
        switch (currentState) {
            case FirstScreen:
                view.goToContents();
                trackEvent("swipe_up", createResultPayload("next"));
                break;
            case Contents:
                view.landing();
                trackEvent("landing", createResultPayload("next"));
                break;
            case Landing:
                view.dismissLanding();
                trackEvent("landing_closed", createResultPayload("next"));
                break;
            case Unlock:
                view.unlock();
                trackEvent("unlock", createResultPayload("next"));
                break;
            case LandingAd:
                // The landing-ad step needs a configured URL, and only then does the guide report
                // completion to the listener.
                if (preferenceHelper.getLandingUrl() != null) {
                    view.landing(preferenceHelper.getLandingUrl());
                    trackEvent("landing_with_url", createResultPayload("next"));
                    if (this.listener != null) {
                        this.listener.onInteractiveGuideComplete();
                    }
                }
                break;
        }
        markStepDone(currentState.getValue());
    }

    @Override
    public void closeButtonClicked() {
        // Closing hides the guides but keeps currentState. Later landing, close and unlock
        // callbacks still advance it, just without their action events.
        view.hideGuides();
        trackEvent("exit", createResultPayload("close"));
        closed = true;
    }

    @Override
    public void imageClicked() {
        // Follows the same path as the next button on LandingAd, but logs the result as creative
        // instead of next.
        if (currentState == MigrationInteractiveGuideState.LandingAd && preferenceHelper.getLandingUrl() != null) {
            view.landing(preferenceHelper.getLandingUrl());
            trackEvent("landing_with_url", createResultPayload("creative"));
            if (this.listener != null) {
                this.listener.onInteractiveGuideComplete();
            }
        }
    }

    @Override
    public InteractiveGuideContract.AnimationType getAnimationType(int step) {
        // The step is used directly as the list index, so a step outside the list's range throws.
        return animationTypes.get(step);
    }

    @Override
    public boolean shouldConsumeUnlock() {
        return currentState == MigrationInteractiveGuideState.Unlock;
    }

    @Override
    public void fetchPromotion() {
        // Either outcome sets the LandingAd description. Failure, a null promotion or a zero
        // amount use the default text; otherwise the reward template is used.
        fetchWelcomePromotionUsecase.execute(new RequestCallback<Promotion>() {
            @Override
            public void onSuccess(Promotion promotion) {
                showLandingAdDescription(promotion);
            }

            @Override
            public void onFailure(Throwable throwable) {
                view.setDescriptionForStep(MigrationInteractiveGuideState.LandingAd.getValue(), defaultDescriptions.get(MigrationInteractiveGuideState.LandingAd));
            }

            public void showLandingAdDescription(Promotion promotion) {
                MigrationInteractiveGuideState state = MigrationInteractiveGuideState.LandingAd;

                if (promotion == null || promotion.getAmount() == 0) {
                    view.setDescriptionForStep(state.getValue(), defaultDescriptions.get(state));
                } else {
                    PromotionModel promotionModel = promotionMapper.transform(promotion);
                    String rewardDescription = rewardDescriptions.get(state);
                    if (rewardDescription != null) {
                        // With no reward template for LandingAd, the description is left as it
                        // was. For example, a template containing __reward__ with a mapped amount
                        // of 100 shows 100 in its place.
                        view.setDescriptionForStep(state.getValue(), rewardDescription.replace("__reward__",
                                String.valueOf(promotionModel.getAmount())));
                    }
                }
            }
        });
    }

    @Override
    public void setListener(LockerInteractiveGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Persists the step only when it is higher than the stored one, so progress never goes back.
     * The listener is notified on every call, repeats included.
     */
    private void markStepDone(int step) {
        if (step > preferenceHelper.getStep()) {
            preferenceHelper.setStep(step);
        }

        if (listener != null) {
            listener.onInteractiveGuideStepDone(step);
        }
    }

    /**
     * Maps the last finished step to the step to resume at: after FirstScreen, resume at Contents;
     * after Contents or Landing, at Unlock; after Unlock or LandingAd, at LandingAd; and from
     * None, at FirstScreen.
     */
    private MigrationInteractiveGuideState resolveStartState(MigrationInteractiveGuideState migrationInteractiveGuideState) {
        switch (migrationInteractiveGuideState) {
            case FirstScreen:
                return MigrationInteractiveGuideState.Contents;
            case Contents:
            case Landing:
                return MigrationInteractiveGuideState.Unlock;
            case Unlock:
            case LandingAd:
                return MigrationInteractiveGuideState.LandingAd;
            default:
                return MigrationInteractiveGuideState.FirstScreen;
        }
    }

    void trackEvent(String event, JSONObject payload) {
        Analytics.trackEvent(Analytics.Type.TUTORIAL, event, payload);
    }

    private JSONObject createResultPayload(String result) {
        return createPayload(result, null);
    }

    /**
     * Omits null arguments. createPayload("action", 3) gives {"result":"action","step":3}, and
     * createResultPayload("next") gives only the result key.
     */
    private JSONObject createPayload(String result, Integer step) {
        final JSONObject payload = new JSONObject();
        try {
            if (result != null) {
                payload.put("result", result);
            }

            if (step != null) {
                payload.put("step", step.intValue());
            }
        } catch (JSONException e) {
            LogHelper.e(TAG, e);
        }
        return payload;
    }
}
