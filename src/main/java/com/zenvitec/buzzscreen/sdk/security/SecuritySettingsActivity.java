/*
 * Lets the user choose how the screen is locked: no lock, a PIN, or a pattern. Tapping "none"
 * clears the lock type in SecurityViewManager directly. Tapping PIN or pattern goes through
 * selectLockType, which warns first if the device already has its own secure lock. It then calls
 * openLockEditor, which starts SecuritySettingsEditActivity with the chosen type.
 * refreshLockTypeHint reads SecurityViewManager to show which type is active; it runs on every
 * resume and after the "none" tap. On API 25 only, if the app cannot draw overlays, a dialog asks
 * for that permission, and the activity closes if the user declines or returns from settings
 * without granting it.
 */
package com.zenvitec.buzzscreen.sdk.security;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzscreen.sdk.R;

public class SecuritySettingsActivity  extends AppCompatActivity {

    /**
     * Intent extra with an optional toolbar title; a missing or empty value keeps the title from
     * the manifest or layout.
     */
    public static final String KEY_TITLE = "KEY_TITLE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_settings);

        String title = getIntent().getStringExtra(KEY_TITLE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow only finishes this activity and does not navigate to a parent screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecuritySettingsActivity.this.finish();
            }
        });
        if (StringUtils.isNotEmpty(title)) {
            setTitle(title);
        }

        ViewGroup noneContainer = (ViewGroup)findViewById(R.id.control_none);
        noneContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null lock type means no lock. Tapping "none" when it is already null only
                // shows a toast and writes nothing.
                if (SecurityViewManager.getCurrentLockType() == null) {
                    Toast.makeText(getApplicationContext(), R.string.bs_security_already_not_using, Toast.LENGTH_SHORT).show();
                } else {
                    SecurityViewManager.setCurrentLockType(null);
                    Toast.makeText(getApplicationContext(), R.string.bs_security_applied_not_using, Toast.LENGTH_SHORT).show();
                }

                // The change happens without leaving the screen, so onResume would not refresh the
                // hint; it must be done here.
                refreshLockTypeHint();
            }
        });

        ViewGroup pincodeContainer = (ViewGroup)findViewById(R.id.control_edit_pin_password);
        pincodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLockType(SecurityViewManager.LockType.PIN_NUMBER);
            }
        });

        ViewGroup patternContainer = (ViewGroup)findViewById(R.id.control_edit_pattern_password);
        patternContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLockType(SecurityViewManager.LockType.PATTERN);
            }
        });

        // The overlay check runs in onCreate, so it repeats whenever the activity is created
        // again.
        if (needsOverlayPermission()) {
            showOverlayPermissionDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing on resume picks up any lock type change made while another screen was in
        // front.
        refreshLockTypeHint();
    }

    /**
     * Hides all three hints and then shows the one that matches. A LockType other than PATTERN or
     * PIN_NUMBER leaves all three hidden.
     */
    private void refreshLockTypeHint() {
        SecurityViewManager.LockType currentLockType = SecurityViewManager.getCurrentLockType();
        findViewById(R.id.current_lock_type_hint_none).setVisibility(View.INVISIBLE);
        findViewById(R.id.current_lock_type_hint_pattern).setVisibility(View.INVISIBLE);
        findViewById(R.id.current_lock_type_hint_pincode).setVisibility(View.INVISIBLE);

        if (currentLockType == null) {
            findViewById(R.id.current_lock_type_hint_none).setVisibility(View.VISIBLE);

        } else if (currentLockType == SecurityViewManager.LockType.PATTERN) {
            findViewById(R.id.current_lock_type_hint_pattern).setVisibility(View.VISIBLE);

        } else if (currentLockType == SecurityViewManager.LockType.PIN_NUMBER) {
            findViewById(R.id.current_lock_type_hint_pincode).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request code for the overlay settings screen; onActivityResult matches on it.
     */
    public static final int OVERLAY_SETTING_REQUEST_CODE = 200;
    private View overlayView;
    private boolean overlayVisible = false;

    private boolean needsOverlayPermission() {
        // True only on exactly API 25 (N_MR1). For example, SDK 26 or 24 returns false, and no
        // prompt appears there.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && !OverlayPermission.hasRuntimePermissionToDrawOverlay(getApplicationContext());
    }

    private void showOverlayPermissionDialog() {
        String appName= AppUtils.getApplicationName(getApplicationContext());
        // Not cancelable, so the user must press OK or Cancel. Cancel finishes the activity, so
        // the settings screen cannot be used without the permission.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(getString(R.string.bs_security_overlay_permission_msg, appName))
                .setPositiveButton(R.string.bs_security_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = OverlayPermission.createIntentToRequestOverlayPermission(getApplicationContext());
                        startActivityForResult(intent, OVERLAY_SETTING_REQUEST_CODE);
                        // The monitor starts right after the settings screen is launched, and it
                        // is given this activity.
                        OverlaySettingsMonitor.startOverlaySettingsMonitor(SecuritySettingsActivity.this);
                    }
                })
                .setNegativeButton(R.string.bs_security_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OVERLAY_SETTING_REQUEST_CODE: {
                // The permission is checked again when the user comes back. Without it the
                // activity finishes; with it the activity stays open.
                if (!OverlayPermission.hasRuntimePermissionToDrawOverlay(this)) {
                    finish();
                }
            }
        }
    }

    public static final int REQUEST_CODE_GET_ACCOUNTS = 987;

    /**
     * If the device already has a system lock, a warning naming the app is shown before the editor
     * opens. Otherwise the editor opens directly.
     */
    private void selectLockType(final SecurityViewManager.LockType lockType) {
        if (DeviceUtils.isDeviceSecure(this)) {
            String warning = getString(R.string.bs_security_warning_duplicated_lock, AppUtils.getApplicationName(this));
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(warning)
                .setPositiveButton(R.string.bs_security_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.bs_security_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openLockEditor(lockType);
                    }
                })
                .setCancelable(true)
                .show();
        } else {
            openLockEditor(lockType);
        }
    }

    private void openLockEditor(SecurityViewManager.LockType lockType) {
        Intent intent = new Intent(this, SecuritySettingsEditActivity.class);
        // The lock type is passed as its enum name string, for example "PATTERN".
        intent.putExtra(SecuritySettingsEditActivity.KEY_LOCK_TYPE, lockType.name());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When overlayVisible is false, back works as usual. When it is true, the first press
        // detaches overlayView from its parent and clears the reference. A later press, with
        // overlayView now null, falls through to the default back handling.
        if (!overlayVisible) {
            super.onBackPressed();
        } else {
            if (overlayView != null) {
                if (overlayView.getParent() != null) {
                    ((ViewGroup)overlayView.getParent()).removeView(overlayView);
                }
                overlayView = null;

            } else {
                super.onBackPressed();
            }
        }
    }
}
