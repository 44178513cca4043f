/*
 * Runs the lock screen on top of the SDK's base locker activity. onCreate loads the layout,
 * reports an analytics event and wires the views in initUI. On first use it lays a full-screen
 * tutorial over everything until a tap or Back removes it and stores a flag so it stays hidden
 * later. The slider's left and right icons call the base class's landing and unlock, and four
 * buttons open deep links into the host app. The base class calls onCurrentCampaignUpdated and
 * onTimeUpdated to refresh the slider's point labels and the clock, and both use the views that
 * initUI assigns.
 */
package com.qualavik.buzzvillhellopet;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.BaseLockerActivity;
import com.zenvitec.buzzscreen.sdk.Campaign;
import com.zenvitec.buzzscreen.sdk.widget.Slider;
import com.zenvitec.buzzscreen.sdk.widget.SliderIcon;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 잠금 화면 클래스
 */
public class CustomLockerActivity extends BaseLockerActivity {
    /**
     * Tag used for the Log output of campaign updates.
     */
    static final String TAG = "LockerActivity";
    /**
     * Non-null only while the tutorial overlay is attached; onBackPressed and hideTutorial treat
     * null as "no tutorial on screen".
     */
    View tutorialView;
    Slider slider;
    TextView tvTime, tvAmPm, tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before initUI, because findViewById finds nothing until the layout is set.
        setContentView(R.layout.activity_custom_locker);
        App.reportAnalytics("activity_locker");

        initUI();

        // The flag defaults to false, so the tutorial appears until hideTutorial has stored true
        // once.
        if (!PreferenceHelper.getBoolean("IgnoreTutorial", false)) {
            showTutorial();
        }
    }

    /**
     * 튜토리얼 화면을 띄운다.
     */
    void showTutorial() {
        // Inflated without a parent and then added with addContentView, so it sits above the whole
        // layout at MATCH_PARENT size and any tap on it closes it.
        tutorialView = LayoutInflater.from(this).inflate(R.layout.popup_tutorial, null, false);
        addContentView(tutorialView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        tutorialView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTutorial();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the tutorial is showing, Back only closes it and does not leave the lock screen.
        if (tutorialView != null) hideTutorial();
        else super.onBackPressed();
    }

    /**
     * 튜토리얼을 닫는다.
     */
    void hideTutorial() {
        // Guards against a second call, for example a tap followed by Back, once the view is
        // already gone.
        if (tutorialView == null) return;
        // 튜토리얼뷰를 삭제하고, PreferenceHelper에 'IgnoreTutorial'을 기록하여, 이번 이후부터 튜토리얼이 표시되지 않도록 한다.
        ViewGroup parent = (ViewGroup) tutorialView.getParent();
        // The parent is the content frame that addContentView attached the overlay to.
        parent.removeView(tutorialView);
        // Clearing the field lets onBackPressed fall through to normal Back handling again.
        tutorialView = null;

        PreferenceHelper.putBoolean("IgnoreTutorial", true);
    }

    private void initUI() {
        tvTime = (TextView) findViewById(R.id.locker_time);
        tvAmPm = (TextView) findViewById(R.id.locker_am_pm);
        tvDate = (TextView) findViewById(R.id.locker_date);

        // Only the clock gets the thin font; the AM/PM and date views keep the layout's typeface.
        tvTime.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

        slider = (Slider) findViewById(R.id.locker_slider);
        // A swipe to the left icon calls landing(), and one to the right icon calls unlock(). Both
        // are inherited from the base activity.
        slider.setLeftOnSelectListener(new SliderIcon.OnSelectListener() {
            @Override
            public void onSelect() {
                landing();
            }
        });
        slider.setRightOnSelectListener(new SliderIcon.OnSelectListener() {
            @Override
            public void onSelect() {
                unlock();
            }
        });
        // Hands the top and bottom arrow views to the base class.
        setPageIndicators(findViewById(R.id.locker_arrow_top), findViewById(R.id.locker_arrow_bottom));
        // Each of the four buttons reports its own analytics event and then fires ACTION_VIEW with
        // a deep link. They differ only in the menu command in the URI.
        findViewById(R.id.btn_hellopet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_hellopet");
                Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
                launcherIntent.setData(Uri.parse("hellopet://"));
                startActivity(launcherIntent);
            }
        });
        findViewById(R.id.btn_cookie_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_cookie_history");
                Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
                launcherIntent.setData(Uri.parse("hellopet://menu?cmd=history"));
                startActivity(launcherIntent);
            }
        });
        findViewById(R.id.btn_petcafe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_pet_cafe");
                Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
                launcherIntent.setData(Uri.parse("hellopet://menu?cmd=petcafe"));
                startActivity(launcherIntent);
            }
        });
        findViewById(R.id.btn_offerwall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.reportAnalytics("button_offerwall");
                Intent launcherIntent = new Intent(Intent.ACTION_VIEW);
                launcherIntent.setData(Uri.parse("hellopet://menu?cmd=offerwall"));
                startActivity(launcherIntent);
            }
        });


    }

    /**
     * 잠금 화면에 표시할 광고 데이터가 변경됨
     */
    @Override
    protected void onCurrentCampaignUpdated(Campaign campaign) {
        Log.i(TAG, campaign.toString());

        // Labels show only positive points. For example, 5 landing points give "+ 5", and 0 gives
        // an empty label, so that side of the slider shows no number.
        int leftCoin = campaign.getLandingPoints();
        int rightCoin = campaign.getUnlockPoints();

        if (leftCoin > 0) {
            slider.setLeftText(String.format("+ %d", campaign.getLandingPoints()));
        } else {
            slider.setLeftText("");
        }

        if (rightCoin > 0) {
            slider.setRightText(String.format("+ %d", campaign.getUnlockPoints()));
        } else {
            slider.setRightText("");
        }
    }

    /**
     * 시계가 변경됨
     */
    @Override
    protected void onTimeUpdated(Calendar now) {
        // Calendar.HOUR runs from 0 to 11, so 0 is turned into 12. For example, 00:07 becomes
        // "12:07" AM and 13:05 becomes "1:05" PM.
        int hour = now.get(Calendar.HOUR);
        if ( hour == 0 ) hour = 12;
        String timeStr = String.format("%d:%02d", hour, now.get(Calendar.MINUTE));
        tvTime.setText(timeStr);

        String amPm = String.format("%s", now.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        tvAmPm.setText(amPm);

        // Weekday names come from the default locale. The array is indexed by the DAY_OF_WEEK
        // constants 1 (Sunday) to 7.
        DateFormatSymbols dfs = new DateFormatSymbols();
        String week = dfs.getWeekdays()[now.get(Calendar.DAY_OF_WEEK)];
        // Calendar.MONTH is zero-based, hence the +1. For example, March 3 gives "3월 3일", followed
        // by the weekday name.
        String date = String.format("%d월 %d일", now.get(Calendar.MONTH)+1, now.get(Calendar.DAY_OF_MONTH));
        String dateAndWeek = String.format("%s %s", date, week);

        tvDate.setText(dateAndWeek);

    }
}
