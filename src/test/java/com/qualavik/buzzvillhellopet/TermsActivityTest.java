package com.qualavik.buzzvillhellopet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TermsActivityTest {
    @Test
    public void showsTitleAndAssetTextAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermsActivity.class)
                .putExtra("title", "Terms").putExtra("filename", "terms.txt");
        ActivityController<TermsActivity> controller = Robolectric.buildActivity(TermsActivity.class, intent).setup();
        TermsActivity activity = controller.get();
        assertEquals("Terms", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        String text = ((TextView) activity.findViewById(R.id.tv_contents)).getText().toString();
        assertTrue(text, text.startsWith("Terms of use\n") && text.endsWith("\n"));
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }
}
