package com.zenvitec.locker;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImpressionCapTest {

    @Test
    public void countsSurviveRestartPerCampaign() {
        Context context = RuntimeEnvironment.getApplication();
        TotalImpressionCap total = new TotalImpressionCap(context);
        DailyImpressionCap daily = new DailyImpressionCap(context);
        total.incr(7L);
        total.incr(7L);
        total.incr(8L);
        daily.incr(7L);
        daily.incr(7L);

        // a new process reads the counts back from the impression log database
        TotalImpressionCap reloadedTotal = new TotalImpressionCap(context);
        DailyImpressionCap reloadedDaily = new DailyImpressionCap(context);
        assertEquals(2, reloadedTotal.getImpressionCountAndTrack(7L));
        assertEquals(1, reloadedTotal.getImpressionCountAndTrack(8L));
        assertEquals(0, reloadedTotal.getImpressionCountAndTrack(9L));
        assertEquals(2, reloadedDaily.getImpressionCount(7L));
        assertEquals(0, reloadedDaily.getImpressionCount(8L));

        // recently accessed rows are kept when expired logs are deleted
        reloadedTotal.flushPendingUpdates();
        reloadedTotal.deleteExpiredLogs();
        assertEquals(2, new TotalImpressionCap(context).getImpressionCountAndTrack(7L));
    }
}
