package com.zenvitec.buzzscreen.sdk.battery;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

/**
 * Leads the user out of battery optimisation: the guide sheet tells what to pick, and closing it
 * opens the battery optimisation settings. A monitor then waits for the exemption and brings the
 * target activity back, reporting where the guide was started from.
 */
public class BatteryGuideManager {
    private static final String TAG = BatteryGuideManager.class.getSimpleName();

    public enum TriggerType {
        LockscreenBanner
    }

    public void openBatterySettingsWithOverlay(final Activity activity, final Class<?> targetActivity, final TriggerType triggerType) {
        if (!(activity instanceof FragmentActivity)) {
            openBatterySettings(activity, targetActivity, triggerType);
            return;
        }

        BatteryOverlayGuideDialogFragment guide = BatteryOverlayGuideDialogFragment.getInstance();
        guide.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openBatterySettings(activity, targetActivity, triggerType);
            }
        });
        guide.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    private void openBatterySettings(Activity activity, Class<?> targetActivity, TriggerType triggerType) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
        } catch (ActivityNotFoundException e) {
            return;
        }
        new BatterySettingsMonitor(activity, targetActivity, triggerType.name()).start();
    }
}
