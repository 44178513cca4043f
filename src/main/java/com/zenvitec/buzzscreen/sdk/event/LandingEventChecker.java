package com.zenvitec.buzzscreen.sdk.event;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Counts the time a landing page is on screen against the campaign's landing page duration
 * (meta "landing_page_duration", in seconds). The count can be paused and resumed; it reports the
 * elapsed time as it goes and tells once when the target time is reached.
 */
public class LandingEventChecker {

    private static final long TICK_INTERVAL_MS = 100;

    private enum State {
        IDLE, RUNNING, PAUSED, STOPPED
    }

    private final long targetTimeInMs;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private State state = State.IDLE;
    private long passedTimeBeforeRunInMs = 0;
    private long runStartedAt = 0;
    private boolean targetTimePassed = false;

    private OnTimerStateChangeListener timerStateChangeListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (state != State.RUNNING || targetTimePassed) {
                return;
            }

            long passedTime = getPassedTimeInMs();
            if (passedTime >= targetTimeInMs) {
                targetTimePassed = true;
                if (timerStateChangeListener != null) {
                    timerStateChangeListener.onProgressChanged(targetTimeInMs, targetTimeInMs);
                    timerStateChangeListener.onTargetTimePassed(passedTime);
                }
                return;
            }

            if (timerStateChangeListener != null) {
                timerStateChangeListener.onProgressChanged(passedTime, targetTimeInMs);
            }
            handler.postDelayed(this, TICK_INTERVAL_MS);
        }
    };

    /**
     * Returns null when the campaign gives no landing reward or asks for no time on the page.
     */
    public static LandingEventChecker create(int landingPoints, int landingPageDuration) {
        if (landingPoints <= 0 || landingPageDuration <= 0) {
            return null;
        }

        return new LandingEventChecker(TimeUnit.SECONDS.toMillis(landingPageDuration));
    }

    private LandingEventChecker(long targetTimeInMs) {
        this.targetTimeInMs = targetTimeInMs;
    }

    public void setTimerStateChangeListener(OnTimerStateChangeListener listener) {
        this.timerStateChangeListener = listener;
    }

    public void startTimer() {
        handler.removeCallbacks(tick);
        passedTimeBeforeRunInMs = 0;
        targetTimePassed = false;
        run();
    }

    public void stopTimer() {
        if (state == State.RUNNING) {
            passedTimeBeforeRunInMs = getPassedTimeInMs();
        }
        handler.removeCallbacks(tick);
        state = State.STOPPED;
    }

    public void pauseTimer() {
        if (state != State.RUNNING) {
            return;
        }
        passedTimeBeforeRunInMs = getPassedTimeInMs();
        handler.removeCallbacks(tick);
        state = State.PAUSED;
    }

    public void resumeTimer() {
        if (state != State.PAUSED) {
            return;
        }
        run();
    }

    private void run() {
        runStartedAt = SystemClock.elapsedRealtime();
        state = State.RUNNING;
        handler.post(tick);
    }

    public boolean isTargetTimePassed() {
        return targetTimePassed;
    }

    public long getPassedTimeInMs() {
        if (state == State.RUNNING) {
            return passedTimeBeforeRunInMs + (SystemClock.elapsedRealtime() - runStartedAt);
        }
        return passedTimeBeforeRunInMs;
    }

    public long getTargetTimeInMs() {
        return targetTimeInMs;
    }

    public interface OnTimerStateChangeListener {
        /**
         * @param passedTimeInMs time spent on the page so far
         * @param totalTimeInMs  the target time
         */
        void onProgressChanged(long passedTimeInMs, long totalTimeInMs);

        void onTargetTimePassed(long passedTimeInMs);
    }
}
