/*
 * Runs a listener repeatedly on a Handler with a fixed delay between runs, with the first run one
 * delay after start. After each listener call the task posts itself again, and running records
 * whether the latest post was accepted.
 */
package com.zenvitec.locker;

import android.os.Handler;

import com.zenvitec.buzzcore.utils.LogHelper;

/**
 * Utility for handling periodic task.
 */
class PeriodicTask {
    static final String TAG = PeriodicTask.class.getName();

    /**
     * Bound to the Looper of the constructing thread, so the task runs on that thread;
     * constructing on a thread without a Looper throws.
     */
    Handler handler = new Handler();
    Listener listener;
    int delayMillis = 0;
    boolean running = false;

    interface Listener {
        public void onPeriodicTaskRun();
    }

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onPeriodicTaskRun();
            }
            // postDelayed returns false when the Looper is quitting, which ends the cycle and
            // clears running.
            if (handler.postDelayed(task, delayMillis)) {
                    running = true;
            } else {
                running = false;
            }
        }
    };

    void start(int delayMillis) {
        // A zero or negative delay is ignored, leaving any current schedule untouched.
        if (delayMillis <= 0) {
            return;
        }
        // Stopping first removes the pending post, so a restart leaves only one chain of posts.
        if (running) {
            stop();
        }
        this.delayMillis = delayMillis;
        if (handler.postDelayed(task, delayMillis)) {
            running = true;
            LogHelper.d(TAG, "start success");
        } else {
            running = false;
            LogHelper.d(TAG, "start fail");
        }
    }

    void stop() {
        handler.removeCallbacks(task);
        running = false;
    }

    boolean isRunning() {
        return running;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
