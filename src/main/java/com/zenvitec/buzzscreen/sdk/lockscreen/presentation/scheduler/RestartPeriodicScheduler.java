/*
 * Keeps the lock screen service running by checking it every 15 minutes, the shortest interval
 * WorkManager allows for periodic work. The job has no constraints, so it also runs offline. KEEP
 * leaves an existing schedule untouched when start is called again, and stop cancels it by the
 * same unique name.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import java.util.concurrent.TimeUnit;

public class RestartPeriodicScheduler implements Scheduler {

    @Override
    public void start() {
        LogHelper.d("RestartScheduler", "start() called");
        PeriodicWorkRequest.Builder request = new PeriodicWorkRequest.Builder(RestartPeriodicSchedulerWorker.class, 15, TimeUnit.MINUTES);

        WorkManager.getInstance().enqueueUniquePeriodicWork(RestartPeriodicSchedulerWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, request.build());
    }

    @Override
    public void stop() {
        LogHelper.d("RestartScheduler", "stop() called");
        WorkManager.getInstance().cancelUniqueWork(RestartPeriodicSchedulerWorker.TAG);
    }

    public static class RestartPeriodicSchedulerWorker extends Worker {
        public static final String TAG = "RestartPeriodicWorker";

        public RestartPeriodicSchedulerWorker(Context context, WorkerParameters workerParams) {
            super(context, workerParams);
        }

        @Override
        public Result doWork() {
            LogHelper.d(TAG, "doWork() called");
            // The SDK decides whether the service needs starting, and success is returned either
            // way so the job keeps repeating.
            BuzzScreen.getInstance().startLockscreenServiceIfNeeded();
            return Result.success();
        }
    }
}
