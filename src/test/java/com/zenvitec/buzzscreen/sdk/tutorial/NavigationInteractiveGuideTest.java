package com.zenvitec.buzzscreen.sdk.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.tutorial.NavigationInteractiveGuide.NavigationInteractiveGuidePresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The navigation guide steps along with what the user does on the lock screen (swipe up to the
 * contents, back down, land, close the landing, unlock), stores its progress, and is completed at
 * the end, so it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationInteractiveGuideTest {

    /** The lock screen's guide overlay: records the steps it is asked to show. */
    static class GuideOverlay implements InteractiveGuideContract.View {
        final List<Integer> shown = new ArrayList<>();
        @Override public void showStep(int step) { shown.add(step); }
        @Override public boolean isLandingGoingOn() { return false; }
        @Override public void goToContents() { }
        @Override public void landing() { }
        @Override public void landing(String url) { }
        @Override public void dismissLanding() { }
        @Override public void unlock() { }
        @Override public void hideGuides() { }
        @Override public void ensureVisibility() { }
        @Override public void setDescriptionForStep(int step, String text) { }
    }

    /** Counts the times the presenter reports the guide completed. */
    static int[] completions(InteractiveGuideContract.Presenter presenter) {
        final int[] completed = {0};
        presenter.setListener(new LockerInteractiveGuideListener() {
            @Override public void onInteractiveGuideStepDone(int step) { }
            @Override public void onInteractiveGuideComplete() { completed[0]++; }
        });
        return completed;
    }

    @Test
    public void guideStepsThroughAndCompletesOnce() {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSetup.initWithServer();
        LockerInteractiveGuidePreferenceHelper preferences =
                new LockerInteractiveGuidePreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
        preferences.reset();

        NavigationInteractiveGuidePresenter presenter = new NavigationInteractiveGuidePresenter(preferences,
                Arrays.asList(InteractiveGuideContract.AnimationType.values()));
        GuideOverlay overlay = new GuideOverlay();
        presenter.setView(overlay);
        final int[] completed = completions(presenter);

        presenter.showCurrentStep();
        presenter.onContentSelected();
        presenter.onFirstScreenSelected();
        presenter.onLanding(LandingType.IN_APP);
        presenter.onLandingClosed();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), overlay.shown);
        assertFalse(preferences.isCompleted());

        presenter.onUnlock();
        assertEquals(1, completed[0]);
        assertTrue(preferences.isCompleted());
        assertEquals(4, preferences.getStep());
    }
}
