package com.zenvitec.buzzscreen.sdk.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.SdkTestSetup;
import com.zenvitec.buzzscreen.sdk.R;
import com.zenvitec.buzzscreen.sdk.arcade.presenter.ArcadeWebViewClient;
import com.zenvitec.buzzscreen.sdk.arcade.ui.AdDialogFragment;
import com.zenvitec.buzzscreen.sdk.arcade.ui.ArcadeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import standin.Server;

/**
 * The arcade from its public call: the games page opens with the user's id and language, the
 * page's bridge answers app id, user id and language, and the page's close (made on the bridge's
 * own thread) shows the exit dialog with the server's ad; exit closes the arcade.
 */
@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

    @Test
    public void arcadeOpensAndItsBridgeAnswersAndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Server server = SdkTestSetup.initWithServer();
        String origin = SdkTestSetup.origin(server);
        Locale.setDefault(Locale.ENGLISH);

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new Arcade(caller, "test-app-key", "", "exit-unit").startArcadeActivity(caller, 77);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ArcadeActivity arcade = Robolectric.buildActivity(ArcadeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = arcade.findViewById(R.id.wvArcade);
        assertEquals(origin + "/arcade/v2/?device_id=77&language=en", shadowOf(page).getLastLoadedUrl());

        final ArcadeWebViewClient bridge = (ArcadeWebViewClient) shadowOf(page).getJavascriptInterface("BuzzArcadeInterface");
        assertEquals("test-app-key", bridge.getAppId());
        assertEquals(77, bridge.getUserId());
        assertEquals("en", bridge.getLanguage());

        // The page's JavaScript calls come on the bridge's own thread.
        Thread js = new Thread(new Runnable() {
            @Override
            public void run() {
                bridge.close();
            }
        });
        js.start();
        js.join();
        shadowOf(Looper.getMainLooper()).idle();
        AdDialogFragment exitDialog = (AdDialogFragment) arcade.getSupportFragmentManager().findFragmentByTag("ArcadeActivity");
        assertNotNull(exitDialog);

        // The exit unit's ad arrives from the server.
        ViewGroup adFrame = exitDialog.getView().findViewById(R.id.native_ad_frame);
        String title = null;
        for (int i = 0; i < 100 && title == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            TextView titleView = adFrame.findViewById(R.id.arcade_ad_title);
            title = titleView == null ? null : titleView.getText().toString();
        }
        assertEquals("Pet games club", title);
        assertTrue(!server.calls("api/v3/ads").isEmpty());
        assertEquals("exit-unit", server.calls("api/v3/ads").get(0).params.get("unit_id"));

        View exit = exitDialog.getView().findViewById(R.id.tvExit);
        exit.performClick();
        assertTrue(arcade.isFinishing());
    }
}
