/*
 * Fires an hourly background tick and fans it out to listeners kept in memory. start enqueues
 * unique periodic work that needs a connected network, and KEEP leaves a job that is already
 * scheduled untouched; stop cancels it by the same unique name. Each worker run fetches the
 * periodic scheduler from the lock screen provider and calls its notifyOnSchedule on the worker's
 * background thread.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler;

import android.content.Context;
import android.util.Log;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.locker.BuzzLocker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeriodicScheduler implements ListenerScheduler {

    /**
     * Lives only in memory, so after the process is recreated it is empty until listeners register
     * again, while the scheduled work itself persists.
     */
    private final List<SchedulerListener> listeners = new ArrayList<>();

    @Override
    public void start() {
        Log.d("PeriodicScheduler", "start() called");
        PeriodicWorkRequest.Builder request = new PeriodicWorkRequest.Builder(PeriodicSchedulerWorker.class, 1, TimeUnit.HOURS);
        request.setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build());

        WorkManager.getInstance().enqueueUniquePeriodicWork(PeriodicSchedulerWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, request.build());
    }

    @Override
    public void stop() {
        Log.d("PeriodicScheduler", "stop() called");
        WorkManager.getInstance().cancelUniqueWork(PeriodicSchedulerWorker.TAG);
    }

    @Override
    public void addListener(SchedulerListener schedulerListener) {
        // Duplicates by equals are skipped, so each listener hears a tick once.
        if (!listeners.contains(schedulerListener)) {
            listeners.add(schedulerListener);
        }
    }

    @Override
    public void removeListener(SchedulerListener schedulerListener) {
        listeners.remove(schedulerListener);
    }

    @Override
    public void notifyOnSchedule() {
        // Listeners must not add or remove themselves inside onSchedule, or the for-each iterator
        // throws ConcurrentModificationException.
        for (SchedulerListener listener : listeners) {
            listener.onSchedule();
        }
    }

    public static class PeriodicSchedulerWorker extends Worker {
        public static final String TAG = "PeriodicSchedulerWorker";
        public PeriodicSchedulerWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            LogHelper.d(TAG, "doWork() called");
            BuzzLocker.getInstance().getLockScreenProvider().getPeriodicScheduler().notifyOnSchedule();
            return Result.success();
        }
    }
}
