package com.zenvitec.buzzscreen.sdk.tutorial;

import com.zenvitec.buzzscreen.sdk.LandingType;

/**
 * The lock screen's interactive guide: the presenter steps through the guide as the user moves
 * on the lock screen, the view shows each step's hint over it.
 */
public interface InteractiveGuideContract {

    /**
     * How a step's hint moves, one per step value from 0.
     */
    enum AnimationType {
        SwipeUp, SwipeDown, SwipeLeft, SwipeRight, Tap
    }

    interface View {
        void showStep(int step);

        boolean isLandingGoingOn();

        void goToContents();

        void landing();

        void landing(String url);

        void dismissLanding();

        void unlock();

        void hideGuides();

        void ensureVisibility();

        void setDescriptionForStep(int step, String description);
    }

    interface Presenter {
        void setView(View view);

        void onFirstScreenSelected();

        void onContentSelected();

        void onLanding(LandingType landingType);

        void recordStart();

        void onLandingClosed();

        void onUnlock();

        void showCurrentStep();

        void updateStepIfNeeded();

        void nextButtonClicked();

        void closeButtonClicked();

        void imageClicked();

        AnimationType getAnimationType(int step);

        boolean shouldConsumeUnlock();

        void fetchPromotion();

        void setListener(LockerInteractiveGuideListener listener);
    }
}
