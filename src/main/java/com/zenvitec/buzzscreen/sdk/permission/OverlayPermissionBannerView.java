/*
 * Lock-screen banner that asks the user to grant the overlay permission; it inflates its own
 * layout, binds itself to the presenter and leaves the choice to show or hide to the presenter.
 * The owner adds it to a container with registerView and calls resume to run the presenter's check
 * again, and the presenter then calls show or hide. The settings button opens the system
 * permission screen through the settings monitor and logs an analytics event, and the dismiss
 * button asks the presenter to hide the banner.
 */
package com.zenvitec.buzzscreen.sdk.permission;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.Analytics;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.permission.contract.OverlayPermissionBannerContract;

import org.json.JSONException;
import org.json.JSONObject;

public class OverlayPermissionBannerView extends FrameLayout implements OverlayPermissionBannerContract.View {

    private static final String TAG = OverlayPermissionBannerView.class.getSimpleName();

    private final Activity activity;
    private final View bannerContainer;
    private final TextView guideText;
    private final OverlayPermissionBannerContract.Presenter presenter;
    private final OverlayPermissionSettingsMonitor settingsMonitor;

    public OverlayPermissionBannerView(final Activity activity,
                                       final OverlayPermissionBannerContract.Presenter presenter,
                                       OverlayPermissionSettingsMonitor settingsMonitor) {
        super(activity);
        inflate(activity, R.layout.view_overlay_permission_guide_banner, this);

        this.activity = activity;
        this.presenter = presenter;
        // The presenter is bound here, before any resume, because checkAvailability calls straight
        // back into this view.
        this.presenter.setView(this);
        this.settingsMonitor = settingsMonitor;

        bannerContainer = findViewById(R.id.bannerContainer);
        guideText = (TextView) findViewById(R.id.guideText);
        findViewById(R.id.btnSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOverlayPermissionSettings();
                // The click event is logged even below Android M, where no settings screen is
                // opened.
                Analytics.trackEvent(Analytics.Type.OVERLAY_PERMISSION_GUIDE,
                    "ok_clicked_in_lockscreen",
                    getOverlayPermissionEventAttributes());
            }
        });
        findViewById(R.id.btnDismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.dismiss();
            }
        });
    }

    public void registerView(ViewGroup container) {
        container.addView(this);
    }

    public void resume() {
        presenter.checkAvailability();
    }

    @Override
    public void show() {
        // The shown event is logged only when the container turns visible, so repeated show calls
        // are not counted twice, while the text is refreshed on every call.
        if (bannerContainer.getVisibility() != VISIBLE) {
            bannerContainer.setVisibility(VISIBLE);
            Analytics.trackEvent(Analytics.Type.OVERLAY_PERMISSION_GUIDE,
                    "shown_in_lockscreen",
                    getOverlayPermissionEventAttributes());
        }

        String appName = getAppName();
        String guideMessage = getResources().getString(R.string.bs_overlay_permission_guide_text, appName);
        guideText.setText(guideMessage);
    }

    @Override
    public void hide() {
        // Only the inner container is hidden; this FrameLayout stays attached to its parent.
        bannerContainer.setVisibility(GONE);
    }

    String getAppName() {
        return AppUtils.getApplicationName(getContext());
    }

    private void openOverlayPermissionSettings() {
        // Below Android M (API 23) this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settingsMonitor.openOverlayPermissionSettings(activity);
        }
    }

    private JSONObject getOverlayPermissionEventAttributes() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Events from this banner always carry forced set to false.
            jsonObject.putOpt("forced", false);
        } catch (JSONException e) {
            LogHelper.e(TAG, e);
        }
        return jsonObject;
    }
}
