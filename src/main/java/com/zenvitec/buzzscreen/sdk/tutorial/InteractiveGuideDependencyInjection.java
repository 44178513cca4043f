package com.zenvitec.buzzscreen.sdk.tutorial;

import android.content.Context;

import com.zenvitec.LockerDependencyInjection;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.promotion.data.model.mapper.PromotionEntityMapper;
import com.zenvitec.buzzscreen.sdk.promotion.data.repository.PromotionRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.promotion.data.repository.datasource.PromotionHttpClient;
import com.zenvitec.buzzscreen.sdk.promotion.domain.usecase.FetchWelcomePromotionUsecase;
import com.zenvitec.buzzscreen.sdk.promotion.presentation.mapper.PromotionMapper;
import com.zenvitec.buzzscreen.sdk.tutorial.InteractiveGuideContract.AnimationType;
import com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide.MigrationInteractiveGuidePresenter;
import com.zenvitec.buzzscreen.sdk.tutorial.MigrationInteractiveGuide.MigrationInteractiveGuideState;
import com.zenvitec.buzzscreen.sdk.tutorial.NavigationInteractiveGuide.NavigationInteractiveGuidePresenter;
import com.zenvitec.locker.BuzzLocker;

import java.util.Arrays;
import java.util.Collections;

/**
 * Builds the lock screen's interactive guide presenter for the type in the stored guide config:
 * the navigation guide, or the migration guide that ends on the server's welcome promotion.
 * The gestures are one per step value from 0: the pager swipes up and down, the slider lands
 * to the left and unlocks to the right, and a landing is closed with a tap.
 */
public class InteractiveGuideDependencyInjection implements LockerDependencyInjection {
    private final Context context;
    private final LockerInteractiveGuidePreferenceHelper preferenceHelper;

    public InteractiveGuideDependencyInjection(Context context, LockerInteractiveGuidePreferenceHelper preferenceHelper) {
        this.context = context;
        this.preferenceHelper = preferenceHelper;
    }

    @Override
    public InteractiveGuideContract.Presenter getInteractiveGuidePresenter() {
        if (preferenceHelper.getType() == InteractiveGuideConfig.Type.Migration) {
            FetchWelcomePromotionUsecase fetchWelcomePromotionUsecase = new FetchWelcomePromotionUsecase(new PromotionRepositoryImpl(
                    BuzzLocker.getInstance().getLockScreenProvider().getRetrofit().create(PromotionHttpClient.class),
                    new PromotionEntityMapper(),
                    BuzzScreen.getInstance().getAppKey()));
            return new MigrationInteractiveGuidePresenter(preferenceHelper,
                    Arrays.asList(AnimationType.SwipeUp, AnimationType.SwipeLeft, AnimationType.Tap, AnimationType.SwipeRight, AnimationType.Tap),
                    fetchWelcomePromotionUsecase,
                    new PromotionMapper(),
                    Collections.singletonMap(MigrationInteractiveGuideState.LandingAd, context.getString(R.string.bs_interactive_guide_reward_description)),
                    Collections.singletonMap(MigrationInteractiveGuideState.LandingAd, context.getString(R.string.bs_interactive_guide_default_description)));
        }
        return new NavigationInteractiveGuidePresenter(preferenceHelper,
                Arrays.asList(AnimationType.SwipeUp, AnimationType.SwipeDown, AnimationType.SwipeLeft, AnimationType.Tap, AnimationType.SwipeRight));
    }
}
