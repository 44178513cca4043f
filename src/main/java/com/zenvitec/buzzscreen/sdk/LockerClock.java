/*
 * Notifies a listener once per wall-clock minute on the main thread. resume checks the time at
 * once and then schedules ticks aligned to the start of each minute; pause cancels them. tick
 * notifies only when the minute count has advanced, and every notification passes the same
 * Calendar instance.
 */
package com.zenvitec.buzzscreen.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;

public class LockerClock {
    private Handler handler = new Handler(Looper.getMainLooper());
    private OnTimeChangeListener onTimeChangeListener;
    private Calendar calendar;
    /**
     * Minutes since the epoch at the last notification; starting at 0 makes the first tick always
     * notify.
     */
    private long lastMinute;

    public interface OnTimeChangeListener {
        void onTimeChanged(Calendar calendar);
    }

    public LockerClock() {
        calendar = Calendar.getInstance();
        lastMinute = 0;
    }

    public void setOnTimeChangeListener(OnTimeChangeListener listener) {
        onTimeChangeListener = listener;
    }

    public void resume() {
        tick();

        // calculate delay for 0 second
        long millis = System.currentTimeMillis();
        // Example: at 12,345 ms past a minute the delay is 60,000 - 12,345 = 47,655 ms, so the
        // next tick lands on the minute boundary.
        long delay = 60000 - (millis % 60000);

        handler.postDelayed(tickRunnable, delay);
    }

    public void pause() {
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * Notifies whatever the minute is and leaves lastMinute unchanged, so the next tick can still
     * notify for the same minute.
     */
    public void updateTimeForce() {
        long millis = System.currentTimeMillis();
        calendar.setTimeInMillis(millis);

        if (onTimeChangeListener != null) {
            onTimeChangeListener.onTimeChanged(calendar);
        }
    }

    private void tick() {
        long millis = System.currentTimeMillis();
        long currentMinute = millis / 60000;
        if (currentMinute > lastMinute) {
            lastMinute = currentMinute;
            calendar.setTimeInMillis(millis);
            if (onTimeChangeListener != null) {
                onTimeChangeListener.onTimeChanged(calendar);
            }
        }
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
            // Reschedules itself every 60 s after the aligned first run, until pause removes it.
            handler.postDelayed(this, 60000);
        }
    };
}
