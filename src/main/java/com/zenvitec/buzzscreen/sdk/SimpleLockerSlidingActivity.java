/*
 * Shows a simple sliding lock screen with a clock, a date and a two-way slider. `onCreate`
 * inflates the layout and then wires the views, which must happen in that order because
 * `setupWindow` looks views up in the inflated layout. A left swipe calls `landing` and a right
 * swipe calls `unlock`. The slider's side labels and call-to-action follow the current campaign.
 * Time callbacks refresh the clock text.
 */
package com.zenvitec.buzzscreen.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleLockerSlidingActivity extends BaseLockerSlidingActivity {

    TextView timeView;
    TextView amPmView;
    TextView dateView;
    Slider slider;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_locker_sliding);
        setupWindow();
    }

    private void setupWindow() {
        timeView = (TextView) findViewById(R.id.locker_time);
        amPmView = (TextView) findViewById(R.id.locker_am_pm);
        dateView = (TextView) findViewById(R.id.locker_date);

        // Only the time digits get the thin font; the AM/PM and date keep the layout's typeface.
        Typeface font = Typeface.create("sans-serif-thin", Typeface.NORMAL);
        timeView.setTypeface(font);

        slider = getSlider();
        slider.setOnSwipeListener(new Slider.OnSwipeListener() {
            @Override
            public void onLeft() {
                landing();
            }

            @Override
            public void onRight() {
                unlock();
            }
        });

        // With the feed enabled, the feed indicator appears and no arrow views are handed over as
        // page indicators.
        if (isUseFeed()) {
            findViewById(R.id.locker_feed_indicator).setVisibility(View.VISIBLE);
        } else {
            setPageIndicators(findViewById(R.id.locker_arrow_top), findViewById(R.id.locker_arrow_bottom));
        }

        findViewById(R.id.locker_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showLockerContextMenu();
            }
        });
    }

    @Override
    protected void onCurrentCampaignUpdated(final Campaign campaign) {
        // A null campaign leaves the previous labels and call-to-action in place.
        if (campaign == null)
            return;
        Log.i("LockerSlidingActivity", campaign.toString());
        int landingPoint = campaign.getLandingPoints();
        int unlockPoint = campaign.getUnlockPoints();
        // A positive count shows as "+ N", for example 5 gives "+ 5"; zero or negative clears the
        // label. Landing points go to the right label and unlock points to the left one.
        if (landingPoint > 0) {
            slider.setRightText(String.format("+ %d", landingPoint));
        } else {
            slider.setRightText("");
        }
        if (unlockPoint > 0) {
            slider.setLeftText(String.format("+ %d", unlockPoint));
        } else {
            slider.setLeftText("");
        }

        String callToAction = campaign.getCallToAction(getApplicationContext());
        slider.updateCallToAction(callToAction);
    }

    @Override
    protected void onTimeUpdated(final Calendar calendar) {
        Date date = calendar.getTime();

        // The 12-hour pattern has no leading zero on the hour, so 14:05 shows as "2:05".
        SimpleDateFormat hourFormat = new SimpleDateFormat("h:mm", Locale.getDefault());
        timeView.setText(hourFormat.format(date));

        // A US locale keeps the marker as "AM" or "PM" whatever the device locale; 14:05 gives
        // "PM".
        SimpleDateFormat amPmFormat = new SimpleDateFormat("aa", Locale.US);
        String am_pm = amPmFormat.format(date);
        amPmView.setText(am_pm);

        dateView.setText(TimeUtils.getFormattedDate(date));
    }

}
