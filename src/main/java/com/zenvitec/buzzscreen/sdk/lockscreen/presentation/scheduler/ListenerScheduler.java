package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler;

/**
 * A scheduler that tells its registered listeners each time it fires.
 */
public interface ListenerScheduler extends Scheduler {
    void addListener(SchedulerListener schedulerListener);

    void removeListener(SchedulerListener schedulerListener);

    void notifyOnSchedule();

    interface SchedulerListener {
        void onSchedule();
    }
}
