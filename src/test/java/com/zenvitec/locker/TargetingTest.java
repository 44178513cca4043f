package com.zenvitec.locker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TargetingTest {
    private Targeting targeting;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        shadowOf(context.getPackageManager()).installPackage(info);
        targeting = new Targeting(context);
    }

    private boolean passes(String expression) throws Exception {
        JSONObject campaign = new JSONObject().put("id", 1);
        if (expression != null) {
            campaign.put("target_app", expression);
        }
        return targeting.isTargetingSucceeded(campaign);
    }

    @Test
    public void evaluatesInstalledAppExpression() throws Exception {
        assertTrue(passes(null));
        assertTrue(passes("com.example.installed"));
        assertFalse(passes("com.example.missing"));
        assertTrue(passes("-com.example.missing & com.example.installed"));
        // not binds tighter than and, and than or: a|b&-c is a|(b&(-c))
        assertTrue(passes("com.example.installed|com.example.missing&-com.example.installed"));
        assertFalse(passes("(com.example.installed|com.example.missing)&-com.example.installed"));
        // a malformed expression fails the campaign instead of throwing
        assertFalse(passes("com.example.installed&"));
    }
}
