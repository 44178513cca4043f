package com.zenvitec.buzzscreen.sdk.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zenvitec.buzzcore.data.RetrofitFactory;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.LandingType;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.buzzscreen.sdk.promotion.data.model.mapper.PromotionEntityMapper;
import com.zenvitec.buzzscreen.sdk.promotion.data.repository.PromotionRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.promotion.data.repository.datasource.PromotionHttpClient;
import com.zenvitec.buzzscreen.sdk.promotion.domain.usecase.FetchWelcomePromotionUsecase;
import com.zenvitec.buzzscreen.sdk.promotion.presentation.mapper.PromotionMapper;
import com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide.MigrationInteractiveGuidePresenter;
import com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide.MigrationInteractiveGuideState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Server;

/**
 * The migration guide steps along with the user (contents, landing, close, unlock) and ends on the
 * welcome promotion: its text carries the server's amount, and next lands on the configured page.
 */
@RunWith(RobolectricTestRunner.class)
public class MigrationInteractiveGuideTest {

    /** The lock screen's guide overlay: records what it is asked to show. */
    static class GuideOverlay extends NavigationInteractiveGuideTest.GuideOverlay {
        final List<String> landings = new ArrayList<>();
        String landingAdText;
        @Override public void landing(String url) { landings.add(url); }
        @Override public void setDescriptionForStep(int step, String text) { landingAdText = step + ":" + text; }
    }

    @Test
    public void guideStepsThroughToTheWelcomePromotion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Server server = SdkTestSetup.initWithServer();
        String landingUrl = SdkTestSetup.origin(server) + "/landing/9001";
        LockerInteractiveGuidePreferenceHelper preferences =
                new LockerInteractiveGuidePreferenceHelper(BuzzScreen.getInstance().getPreferenceStore());
        preferences.setConfig("{\"type\":\"Migration\",\"enabled\":true,\"duration_in_hour\":24,\"landing_url\":\"" + landingUrl + "\"}");
        preferences.reset();
        assertEquals(InteractiveGuideConfig.Type.Migration, preferences.getType());

        FetchWelcomePromotionUsecase promotions = new FetchWelcomePromotionUsecase(new PromotionRepositoryImpl(
                RetrofitFactory.create(app, false).create(PromotionHttpClient.class), new PromotionEntityMapper(),
                BuzzScreen.getInstance().getAppKey()));
        MigrationInteractiveGuidePresenter presenter = new MigrationInteractiveGuidePresenter(preferences,
                Arrays.asList(InteractiveGuideContract.AnimationType.values()), promotions, new PromotionMapper(),
                Collections.singletonMap(MigrationInteractiveGuideState.LandingAd, "Get __reward__ points"),
                Collections.singletonMap(MigrationInteractiveGuideState.LandingAd, "Open the welcome page"));
        GuideOverlay overlay = new GuideOverlay();
        presenter.setView(overlay);
        final int[] completed = NavigationInteractiveGuideTest.completions(presenter);

        presenter.fetchPromotion();
        for (int i = 0; i < 100 && overlay.landingAdText == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("4:Get 100 points", overlay.landingAdText);

        presenter.showCurrentStep();
        presenter.onContentSelected();
        presenter.onLanding(LandingType.IN_APP);
        presenter.onLandingClosed();
        assertTrue(presenter.shouldConsumeUnlock());
        presenter.onUnlock();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), overlay.shown);

        presenter.nextButtonClicked();
        assertEquals(Collections.singletonList(landingUrl), overlay.landings);
        assertEquals(1, completed[0]);
        assertEquals(MigrationInteractiveGuideState.LandingAd.getValue(), preferences.getStep());
    }
}
