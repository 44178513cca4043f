/*
 * Settings screen that turns the lock screen on, off or snoozes it. onCreate wires the buttons and
 * calls the SDK's launch. Each onResume shows a loading state and asks the client whether the host
 * app can serve the lock screen. On success it shows the switch panel; on failure it shows an
 * error panel whose button fits the error. The switch button's selected state mirrors "activated
 * and not snoozed": tapping it while off activates the lock screen, once terms are agreed, and
 * tapping it while on opens the snooze menu. Every state change ends in updateSwitchLayout, which
 * refreshes the icons, the switch and the security button from the SDK.
 */
package com.qualavik.buzzvillhellopet;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvitec.buzzscreen.extension.BuzzScreenClient;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

public class MainActivity extends AppCompatActivity {
    /**
     * Checks availability on every onResume and is paused in onPause.
     */
    private BuzzScreenClient buzzScreenClient = new BuzzScreenClient();
    private Button btnSwitchOn;
    /**
     * topLayout is the coloured header, errorLayout serves both as the loading panel and the error
     * panel, and switchLayout is shown only once the host app is available.
     */
    private View topLayout, errorLayout, switchLayout;
    private ProgressBar pbLoading;
    private ImageView ivStatus, ivFrame;
    private TextView tvTitle, tvMessage;

    /**
     * Holds only the terms dialog so onPause can dismiss it; the snooze dialog is not stored.
     */
    private AlertDialog dialog;

    /**
     * Index of the snooze choice, read when OK is pressed. It is reset to 0 each time the dialog
     * opens to match the item checked at start.
     */
    private int snoozeSelectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        App.reportAnalytics("activity_main");

        topLayout = findViewById(R.id.main_top_layout);
        pbLoading = findViewById(R.id.main_top_loading);
        ivStatus = findViewById(R.id.main_top_status);
        ivFrame = findViewById(R.id.main_frame);
        errorLayout = findViewById(R.id.main_error_layout);
        tvTitle = findViewById(R.id.main_title);
        tvMessage = findViewById(R.id.main_message);

        switchLayout = findViewById(R.id.main_switch_layout);
        btnSwitchOn = (Button)findViewById(R.id.main_switch_on_off);
        btnSwitchOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not selected means inactive or snoozed, per updateSwitchLayout.
                if(!btnSwitchOn.isSelected()) {
                    // Activation needs stored terms agreement. Without it, the dialog's OK button
                    // records agreement and activates.
                    if (App.isTermAgree()) {
                        BuzzScreen.getInstance().activate();
                        updateSwitchLayout();
                        App.reportAnalytics("button_activate");
                    } else {
                        showTermAgreeDialog();
                    }
                } else {
                    showSnoozeSettings();
                }

            }
        });

        findViewById(R.id.main_go_cookie_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_main_cookie_history");
                Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
                launcherIntent.setData(Uri.parse("hellopet://menu?cmd=history"));
                startActivity(launcherIntent);
            }
        });
        findViewById(R.id.main_go_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_main_hellopet");
                // The package name comes from a string resource. launchApp does nothing if that
                // package has no launch intent.
                launchApp(getString(R.string.m_app_package));
            }
        });

        findViewById(R.id.main_security_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_main_security");
                BuzzScreen.getInstance().showSecuritySettingsActivity
                        (MainActivity.this, getString(R.string.main_go_security_setting));
            }
        });
        findViewById(R.id.btn_terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_terms");
                launchTerms(getString(R.string.main_terms), "terms.txt");
            }
        });
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_privacy");
                launchTerms(getString(R.string.main_privacy), "privacy.txt");
            }
        });

        // Wraps the layout's own text in <U> so the two links show underlined.
        TextView tvTerms = findViewById(R.id.btn_terms);
        tvTerms.setText(Html.fromHtml("<U>" + tvTerms.getText() + "</U>"));
        TextView tvPrivacy = findViewById(R.id.btn_privacy);
        tvPrivacy.setText(Html.fromHtml("<U>" + tvPrivacy.getText() + "</U>"));

        // Called on each creation, before onResume starts the availability check.
        BuzzScreen.getInstance().launch();
    }

    void updateSecurityButtonState() {
        LinearLayout securityButton = (LinearLayout)findViewById(R.id.main_security_setting);
        // The security button works only while the lock screen is active and not snoozed. Half
        // alpha marks it as disabled.
        if(BuzzScreen.getInstance().isActivated() && !BuzzScreen.getInstance().isSnoozed()) {
            securityButton.setEnabled(true);
            securityButton.setAlpha(1.f);
        } else {
            securityButton.setEnabled(false);
            securityButton.setAlpha(0.5f);
        }

        // TextView에 현재 상태 표시
        TextView tvSecuritySetting = (TextView) findViewById(R.id.main_security_setting_text);
        // Only PIN, NONE and PATTERN are mapped; any other value leaves the text unchanged.
        switch (BuzzScreen.getInstance().getSecurityType()) {
            case PIN:
                tvSecuritySetting.setText(R.string.main_security_pin);
                break;

            case NONE:
                tvSecuritySetting.setText(R.string.main_security_none);
                break;

            case PATTERN:
                tvSecuritySetting.setText(R.string.main_security_pattern);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The loading state stays until the client calls back with onAvailable or onError.
        showLoading();
        buzzScreenClient.checkAvailability(new BuzzScreenClient.OnCheckAvailabilityListener() {
            @Override
            public void onAvailable() {
                showSwitchLayout();
            }

            @Override
            public void onError(BuzzScreenClient.CheckAvailabilityError error) {
                // Each error picks its own title, message and button text. Both install and update
                // errors send the user to the store listing.
                switch (error) {
                    case HOST_APP_NOT_INSTALLED:
                        showErrorLayout(R.string.main_error_install_title, R.string.main_error_install_message, R.string.main_error_install_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchMainAppMarket();
                            }
                        });
                        break;

                    case HOST_NOT_SUPPORTED_VERSION:
                        showErrorLayout(R.string.main_error_update_title, R.string.main_error_update_message, R.string.main_error_update_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchMainAppMarket();
                            }
                        });
                        break;

                    case NOT_ENOUGH_USER_INFO:
                        showErrorLayout(R.string.main_error_profile_title, R.string.main_error_profile_message, R.string.main_error_profile_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String url = "";
                                if (TextUtils.isEmpty(url)) launchApp(getString(R.string.m_app_package));
                                else launchLink(url);
                            }
                        });
                        break;

                    case UNKNOWN_ERROR:
                        showErrorLayout(R.string.main_error_unknown_title, R.string.main_error_unknown_message, R.string.main_error_unknown_button, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For an unknown error, the button just closes this screen.
                                finish();
                            }
                        });
                        break;
                }
            }
        });
    }

    private void showLoading() {
        tvTitle.setText(R.string.main_loading);
        // Loading reuses the error panel with only a title: the message, the button and the switch
        // panel are hidden.
        tvMessage.setVisibility(View.GONE);
        switchLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.main_error_button).setVisibility(View.GONE);
        // The header is dark while loading. showErrorLayout leaves the color as is, so errors keep
        // it dark, and only updateSwitchLayout sets the accent color.
        topLayout.setBackgroundColor(getResources().getColor(R.color.topDark));
        pbLoading.setVisibility(View.VISIBLE);
    }
    private void showErrorLayout(int title, int message, int buttonText, View.OnClickListener clickListener) {
        pbLoading.setVisibility(View.GONE);
        // Errors show the warning icon and the "off" frame illustration.
        ivStatus.setImageResource(R.drawable.ic_circle_warning);
        ivFrame.setImageResource(R.drawable.il_frame_off);
        errorLayout.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
        tvMessage.setVisibility(View.VISIBLE);
        tvMessage.setText(message);
        findViewById(R.id.main_error_button).setVisibility(View.VISIBLE);
        ((Button)findViewById(R.id.main_error_button)).setText(buttonText);
        // The listener is replaced on each call, so the button runs only the action for the latest
        // error.
        findViewById(R.id.main_error_button).setOnClickListener(clickListener);
    }
    private void showSwitchLayout() {
        pbLoading.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        switchLayout.setVisibility(View.VISIBLE);
        // Refreshes the switch state as the panel appears, and through it the security button.
        updateSwitchLayout();
    }

    private void updateSwitchLayout() {
        // Both branches set the same frame and color. Only the status icon and the switch's
        // selected state differ, and that selected state decides what the next tap does.
        if(BuzzScreen.getInstance().isActivated() && !BuzzScreen.getInstance().isSnoozed()) {
            ivStatus.setImageResource(R.drawable.ic_circle_check);
            ivFrame.setImageResource(R.drawable.il_frame_on);
            topLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnSwitchOn.setSelected(true);
        } else {
            ivStatus.setImageResource(R.drawable.ic_circle_x);
            ivFrame.setImageResource(R.drawable.il_frame_on);
            topLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            btnSwitchOn.setSelected(false);
        }

        updateSecurityButtonState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the checkAvailability call made in onResume.
        buzzScreenClient.pause();

        // Dismissed here so the terms dialog does not outlive the paused activity. It reappears
        // only when the switch is tapped again.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    private void showSnoozeSettings() {
        snoozeSelectedPosition = 0;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.main_snooze_title);
        // Item 0 starts checked, which matches snoozeSelectedPosition being reset to 0 above.
        builder.setSingleChoiceItems(R.array.snooze_strings, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                snoozeSelectedPosition = which;
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Positions must match the order of R.array.snooze_strings. Durations are in
                // seconds: 60*60*2 = 7200 (2 h), 60*60*6 = 21600 (6 h), 60*60*24 = 86400 (24 h).
                // Position 3 deactivates instead, and any other index changes nothing but the
                // refresh.
                switch (snoozeSelectedPosition) {
                    case 0:
                        BuzzScreen.getInstance().snooze(60 * 60 * 2);
                        App.reportAnalytics("button_snooze_2");
                        break;
                    case 1:
                        BuzzScreen.getInstance().snooze(60 * 60 * 6);
                        App.reportAnalytics("button_snooze_6");
                        break;
                    case 2:
                        BuzzScreen.getInstance().snooze(60 * 60 * 24);
                        App.reportAnalytics("button_snooze_24");
                        break;
                    case 3:
                        BuzzScreen.getInstance().deactivate();
                        App.reportAnalytics("button_deactivate");
                        break;
                }
                // Refreshes after every choice, so a snoozed or deactivated lock screen shows as
                // off.
                updateSwitchLayout();
            }
        });
        builder.show();
    }

    private void launchMainAppMarket() {
        App.reportAnalytics("button_app_market");
        // Tries the market: scheme first. If no activity handles it, startActivity throws
        // ActivityNotFoundException and the web store page is opened instead.
        try {
            launchLink("market://details?id=" + getString(R.string.m_app_package));
        } catch (ActivityNotFoundException e) {
            launchLink("https://play.google.com/store/apps/details?id=" + getString(R.string.m_app_package));
        }
    }

    private void launchApp(String packageName) {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(packageName);

        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. The tap then does nothing.
        if (intent == null) {
            return;
        }

        // NEW_TASK starts the other app in its own task rather than on top of this screen's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void launchLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    private void launchTerms(String title, String filename) {
        // The title and asset file name reach TermsActivity as the "title" and "filename" extras.
        Intent intent = new Intent(this, TermsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("filename", filename);
        startActivity(intent);
    }

    private void showTermAgreeDialog() {
        // Non-cancelable, so only its buttons close it. OK stores agreement, activates the lock
        // screen and refreshes the switch; No just closes it.
        dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.main_agree_message))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.reportAnalytics("button_agree");
                        App.setTermAgree(true);
                        BuzzScreen.getInstance().activate();
                        updateSwitchLayout();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.reportAnalytics("button_disagree");
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }
}
