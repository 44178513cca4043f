/*
 * Decides whether the battery banner is visible. checkAvailability shows it when BuzzScreen says
 * the app should ignore battery optimizations, and hides it otherwise. dismiss only hides it, so a
 * later checkAvailability can show it again. setView must come first, because both methods call
 * the view without a null check.
 */
package com.zenvitec.buzzscreen.sdk.battery.presentation;

import android.content.Context;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.zenvitec.buzzscreen.sdk.battery.presentation.contract.BatteryBannerContract;

public class BatteryBannerPresenter implements BatteryBannerContract.Presenter {
    private final static String TAG = BatteryBannerPresenter.class.getSimpleName();

    private final PreferenceStore preferenceStore;
    private BatteryBannerContract.View view;

    public BatteryBannerPresenter(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Override
    public void setView(BatteryBannerContract.View view) {
        this.view = view;
    }

    @Override
    public void checkAvailability(Context context) {
        if (BuzzScreen.getInstance().shouldIgnoreBatteryOptimizations(context)) {
            view.show();
        } else {
            view.hide();
        }
    }

    @Override
    public void dismiss() {
        view.hide();
    }
}
