package com.zenvitec.buzzscreen.sdk.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The lock screen's image tutorial steps through its images with the next button, then removes
 * itself and says it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerTutorialTest {

    @Test
    public void tutorialStepsThroughItsImagesAndEnds() {
        Application app = RuntimeEnvironment.getApplication();
        SdkTestSetup.initWithServer();

        int first = R.drawable.bs_cardview_back;
        int second = R.drawable.bs_cardview_menu;
        LockerTutorialFragment tutorial = LockerTutorialFragment.newInstance(
                new ArrayList<>(Arrays.asList(first, second)), R.drawable.bs_cardview_empty);
        final boolean[] finished = {false};
        tutorial.setListener(new LockerTutorialFragment.Listener() {
            @Override
            public void onTutorialFinished() {
                finished[0] = true;
            }
        });

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tutorial).commitNow();
        ImageView image = tutorial.getView().findViewById(R.id.tutorial_image_view);
        assertEquals(first, shadowOf(image.getDrawable()).getCreatedFromResId());

        tutorial.getView().findViewById(R.id.tutorial_next).performClick();
        assertEquals(second, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(finished[0]);

        tutorial.getView().findViewById(R.id.tutorial_next).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(finished[0]);
        assertFalse(tutorial.isAdded());
    }
}
