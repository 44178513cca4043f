/*
 * Calls the listener at each top of the clock hour. start posts the first run for the next hour
 * boundary, each run calls onTrigger and reposts itself, and stop removes the pending run. The
 * Handler is bound to the Looper of the thread that creates the object.
 */
package com.zenvitec.locker;

import android.os.Handler;

import java.util.Calendar;

class OnTimeTrigger {
  static final String logTag = OnTimeTrigger.class.getName();
  private Handler handler = new Handler();

  private OnTimeTriggerListener listener;

  public OnTimeTrigger(OnTimeTriggerListener listener) {
    this.listener = listener;
  }

  private final Runnable triggerRunnable = new Runnable() {
    @Override
    public void run() {
      if (listener != null) {
        listener.onTrigger();
      }
      long nextHour = millisUntilNextHour();
      // The 1000 ms floor keeps consecutive runs at least one second apart when one fires right at
      // the boundary.
      if (nextHour <= 1000L) {
        nextHour = 1000L;
      }
      handler.postDelayed(triggerRunnable, nextHour);
    }
  };

  private long millisUntilNextHour() {
    Calendar calendar = Calendar.getInstance();
    // Example: at 10:59:30.250 this gives 3,600,000 - (3,540,000 + 30,000 + 250) = 29,750 ms.
    return 60 * 60 * 1000 -
        (calendar.get(Calendar.MINUTE) * 60 * 1000 + calendar.get(Calendar.SECOND) * 1000 + calendar.get(Calendar.MILLISECOND));
  }

  void start() {
    long nextHour = millisUntilNextHour();
    handler.postDelayed(triggerRunnable, nextHour);
  }

  void stop() {
    handler.removeCallbacks(triggerRunnable);
  }

  public interface OnTimeTriggerListener {
    void onTrigger();
  }
}
