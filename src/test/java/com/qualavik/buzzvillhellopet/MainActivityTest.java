package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.LockerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;

/** The jobs of the settings screen, each run from the screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Launcher launcher;
    private MainActivity activity;

    @Before
    public void start() {
        launcher = Launcher.start();
        activity = launcher.activity();
    }

    @Test
    public void firstActivationAsksForTheTermsAndTurnsTheSwitchOn() {
        View lockScreenSwitch = activity.findViewById(R.id.main_switch_on_off);
        lockScreenSwitch.performClick();
        AlertDialog terms = latestDialog();
        assertFalse(BuzzScreen.getInstance().isActivated());

        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launcher.settle();

        assertTrue(App.isTermAgree());
        assertTrue(BuzzScreen.getInstance().isActivated());
        assertTrue(lockScreenSwitch.isSelected());
    }

    @Test
    public void activationStartsTheLockerService() {
        App.setTermAgree(true);
        activity.findViewById(R.id.main_switch_on_off).performClick();
        launcher.settle();

        assertNotNull(launcher.runningService(LockerService.class));
    }

    @Test
    public void snoozeHidesTheLockScreenForTheChosenHours() {
        activate();
        chooseInSnoozeDialog(1);

        int hidden = BuzzScreen.getInstance().getSnoozeTo() - TimeUtils.getCurrentTimestamp();
        assertTrue(String.valueOf(hidden), hidden > 6 * 3600 - 5 && hidden <= 6 * 3600);
        assertTrue(BuzzScreen.getInstance().isActivated());
        assertFalse(activity.findViewById(R.id.main_switch_on_off).isSelected());
        assertFalse(activity.findViewById(R.id.main_security_setting).isEnabled());
    }

    @Test
    public void deactivateTurnsTheLockScreenOffAndStopsItsService() {
        activate();
        chooseInSnoozeDialog(3);

        assertFalse(BuzzScreen.getInstance().isActivated());
        assertFalse(activity.findViewById(R.id.main_switch_on_off).isSelected());
        View security = activity.findViewById(R.id.main_security_setting);
        assertFalse(security.isEnabled());
        assertEquals(0.5f, security.getAlpha(), 0.001f);
        assertNull(launcher.runningService(LockerService.class));
    }

    @Test
    public void tappingTheSwitchWhileSnoozedTurnsTheLockScreenBackOn() {
        activate();
        chooseInSnoozeDialog(0);
        View lockScreenSwitch = activity.findViewById(R.id.main_switch_on_off);
        assertFalse(lockScreenSwitch.isSelected());

        lockScreenSwitch.performClick();

        assertFalse(BuzzScreen.getInstance().isSnoozed());
        assertTrue(lockScreenSwitch.isSelected());
        assertTrue(activity.findViewById(R.id.main_security_setting).isEnabled());
    }

    @Test
    public void termsAndPrivacyButtonsOpenTheirPages() {
        activity.findViewById(R.id.btn_terms).performClick();
        Intent terms = shadowOf(activity).getNextStartedActivity();
        activity.findViewById(R.id.btn_privacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        assertEquals(TermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms.txt", terms.getStringExtra("filename"));
        assertEquals(TermsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy.txt", privacy.getStringExtra("filename"));
    }

    @Test
    public void hostButtonOpensTheHostAppOnlyWhenInstalled() {
        String host = activity.getString(R.string.m_app_package);
        activity.findViewById(R.id.main_go_main).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(host, opened.getComponent().getPackageName());
        activity.findViewById(R.id.main_go_cookie_history).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("hellopet://menu?cmd=history", link.getDataString());
        assertEquals(host, activity.getPackageManager().resolveActivity(link, 0).activityInfo.packageName);

        shadowOf(activity.getPackageManager()).deletePackage(host);
        activity.findViewById(R.id.main_go_main).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void activate() {
        App.setTermAgree(true);
        activity.findViewById(R.id.main_switch_on_off).performClick();
        launcher.settle();
        assertTrue(activity.findViewById(R.id.main_security_setting).isEnabled());
    }

    /** Opens the snooze dialog from the switch, picks the item at the position and confirms. */
    private void chooseInSnoozeDialog(int position) {
        activity.findViewById(R.id.main_switch_on_off).performClick();
        AlertDialog snooze = latestDialog();
        ListView items = snooze.getListView();
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
        snooze.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        launcher.settle();
    }

    private static AlertDialog latestDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
