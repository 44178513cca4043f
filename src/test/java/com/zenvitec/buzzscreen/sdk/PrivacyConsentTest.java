package com.zenvitec.buzzscreen.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.qualavik.buzzvillhellopet.CustomLockerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.HostInstaller;
import standin.Launcher;
import standin.LockScreenRun;
import standin.Server;

/**
 * With the server's privacy policy asking for consent, the campaigns wait: the lock screen asks with
 * the grant dialog (in the device's language, else in English); granting sends the answer and the campaigns load;
 * closing it asks again with the tease dialog, and closing anyway keeps them from loading. A consent
 * given can be withdrawn with the revoke dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyConsentTest {

    @Test
    @Config(qualifiers = "de")
    public void grantingSendsTheAnswerAndLetsTheCampaignsLoad() throws Exception {
        LockScreenRun run = LockScreenRun.activatedAskingConsent();
        assertTrue(PrivacyPolicyHelper.isConsentRequired());
        CustomLockerActivity locker = run.screenOff();
        assertNotNull(locker);
        run.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyConsentGrantDialog);
        final PrivacyConsentGrantDialog grant = (PrivacyConsentGrantDialog) ShadowDialog.getLatestDialog();
        assertTrue(grant.isShowing());
        assertEquals("Ihre Privatsph\u00e4re", grant.titleView.getText().toString());
        assertEquals("Ich stimme zu", grant.consentCheckBox.getText().toString());
        assertTrue(run.server.calls("api/allocation/").isEmpty());

        assertFalse(grant.confirmButton.isEnabled());
        grant.consentCheckBox.performClick();
        grant.confirmButton.performClick();
        run.await(() -> !run.server.calls("api/allocation/").isEmpty());

        assertFalse(grant.isShowing());
        assertFalse(PrivacyPolicyHelper.isConsentRequired());
        List<Server.Call> answers = posts(run.server);
        assertEquals(1, answers.size());
        assertEquals("true", answers.get(0).params.get("isConsented"));
    }

    @Test
    public void aUserUnder16IsToldSoAndNoConsentIsSent() throws Exception {
        LockScreenRun run = LockScreenRun.activatedAskingConsent();
        // The host app's user is 10 now; the settings screen reads the profile again when it comes back.
        Bundle profile = HostInstaller.userProfile("hellopet-user-1");
        profile.putInt("KEY_USER_BIRTH_YEAR", Calendar.getInstance().get(Calendar.YEAR) - 10);
        new HostInstaller(run.app).userProfile(profile).install();
        run.launcher.controller.pause().resume();
        run.await(() -> BuzzScreen.getInstance().getUserProfile().getBirthYear() != 1990);
        run.screenOff();
        run.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyConsentGrantDialog);
        PrivacyConsentGrantDialog grant = (PrivacyConsentGrantDialog) ShadowDialog.getLatestDialog();

        grant.consentCheckBox.performClick();
        grant.confirmButton.performClick();
        run.await(() -> "You must be 16 or older to agree.".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(grant.isShowing());
        assertTrue(posts(run.server).isEmpty());
        assertTrue(PrivacyPolicyHelper.isConsentRequired());
    }

    @Test
    @Config(qualifiers = "fr")
    public void refusingKeepsTheCampaignsFromLoading() throws Exception {
        LockScreenRun run = LockScreenRun.activatedAskingConsent();
        run.screenOff();
        run.await(() -> ShadowDialog.getLatestDialog() instanceof PrivacyConsentGrantDialog);
        PrivacyConsentGrantDialog grant = (PrivacyConsentGrantDialog) ShadowDialog.getLatestDialog();
        // No French text: the English one.
        assertEquals("Your privacy", grant.titleView.getText().toString());

        grant.findViewById(R.id.buttonClose).performClick();
        PrivacyConsentTeaseDialog tease = (PrivacyConsentTeaseDialog) ShadowDialog.getLatestDialog();
        assertTrue(tease.isShowing());
        assertFalse(grant.isShowing());
        // Going back shows the grant dialog again; closing anyway refuses.
        tease.goBackButton.performClick();
        run.idle();
        assertTrue(grant.isShowing());
        grant.findViewById(R.id.buttonClose).performClick();
        ((PrivacyConsentTeaseDialog) ShadowDialog.getLatestDialog()).okButton.performClick();
        run.idleFor(500);

        assertFalse(grant.isShowing());
        assertTrue(PrivacyPolicyHelper.isConsentRequired());
        assertFalse(BuzzScreen.getInstance().isActivated());
        assertTrue(run.server.calls("api/allocation/").isEmpty());
        assertTrue(posts(run.server).isEmpty());
    }

    @Test
    public void revokingWithdrawsTheConsent() throws Exception {
        Launcher launcher = Launcher.start();
        Server server = Server.start();
        server.setConsentRequired(true);
        // A consent given earlier.
        BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync(PrefKey.USE_PRIVACY_POLICY, true);
        BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync(PrefKey.CONSENT_PRIVACY_POLICY, true);
        assertFalse(PrivacyPolicyHelper.isConsentRequired());

        Activity screen = launcher.activity();
        final List<String> outcome = new ArrayList<>();
        PrivacyPolicyHelper.showRevokeDialog(screen, false, new BuzzScreen.OnConsentRevokeListener() {
            @Override
            public void onConsentRevoked() {
                outcome.add("revoked");
            }

            @Override
            public void onCancelledByUser() {
                outcome.add("cancelled");
            }
        });
        PrivacyConsentRevokeDialog revoke = (PrivacyConsentRevokeDialog) ShadowDialog.getLatestDialog();
        revoke.consentCheckBox.performClick();
        revoke.confirmButton.performClick();
        for (int i = 0; i < 250 && outcome.isEmpty(); i++) {
            Thread.sleep(20);
            launcher.settle();
        }

        assertEquals("[revoked]", outcome.toString());
        assertTrue(PrivacyPolicyHelper.isConsentRequired());
        Map<String, String> answer = posts(server).get(0).params;
        assertEquals("false", answer.get("isConsented"));
        assertFalse(answer.containsKey("ifa"));
    }

    private static List<Server.Call> posts(Server server) {
        List<Server.Call> posts = new ArrayList<>();
        for (Server.Call call : server.calls("api/policies/privacy")) {
            if (call.method.equals("POST")) {
                posts.add(call);
            }
        }
        return posts;
    }
}
