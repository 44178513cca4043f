/*
 * Banner with battery settings and dismiss buttons, driven by a BatteryBannerContract presenter.
 * The constructor inflates the layout into this FrameLayout, links the presenter back to this
 * view, and fills the guide text. Callers add the view with registerView and call resume so the
 * presenter re-checks and calls show or hide. The settings button opens the battery settings
 * overlay flow only on API 23 and later.
 */
package com.zenvitec.buzzscreen.sdk.battery.presentation;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.battery.BatteryGuideManager;
import com.zenvitec.buzzscreen.sdk.battery.presentation.contract.BatteryBannerContract;

public class BatteryBannerView extends FrameLayout implements BatteryBannerContract.View {
    private final static String TAG = BatteryBannerView.class.getSimpleName();

    private final Activity activity;
    private final BatteryBannerContract.Presenter presenter;
    private final View bannerContainer;
    private final TextView guideText;

    public BatteryBannerView(final Activity activity, final BatteryBannerContract.Presenter presenter) {
        super(activity);
        // Passing this as root attaches the inflated children directly to this FrameLayout.
        inflate(activity, R.layout.view_battery_guide_banner, this);

        this.activity = activity;
        this.presenter = presenter;
        // Linked before the buttons are wired, so presenter callbacks always have a view to
        // update.
        presenter.setView(this);

        bannerContainer = findViewById(R.id.bannerContainer);
        guideText = (TextView) findViewById(R.id.guideText);

        findViewById(R.id.btnSettings).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openBatterySettings();
            }
        });

        String appName = AppUtils.getApplicationName(getContext());
        // The format string takes the app name twice, and the HTML markup in the resource is
        // rendered by Html.fromHtml.
        String text = getResources().getString(R.string.bs_battery_guide_text2, appName, appName);
        guideText.setText(Html.fromHtml(text));

        findViewById(R.id.btnDismiss).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.dismiss();
            }
        });
    }

    public void registerView(ViewGroup layout) {
        layout.addView(this);
    }

    public void resume() {
        // The presenter answers by calling show or hide, so the banner reflects the current
        // battery setting each time the host resumes.
        presenter.checkAvailability(getContext());
    }

    @Override
    public void show() {
        // Only the inner container is toggled; this FrameLayout itself stays in the hierarchy.
        bannerContainer.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        bannerContainer.setVisibility(GONE);
    }

    private void openBatterySettings() {
        // Below API 23 the settings button does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BuzzScreen.getInstance().openBatterySettingsWithOverlay(activity, this.activity.getClass(), BatteryGuideManager.TriggerType.LockscreenBanner);
        }
    }
}
