/*
 * Schedules a config refresh every six hours through WorkManager and cancels it on stop. Each run
 * asks GetConfigsUseCase for the configs and writes a successful result into
 * ConfigPreferenceStore. On failure, if the store has not yet received configs, the run hands off
 * to ConfigUpdateRetryWorker for retries. Both the use case and the store come from the BuzzLocker
 * singleton's lock screen provider, fetched when WorkManager builds the worker.
 */
package com.zenvitec.buzzscreen.sdk.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.config.data.Config;
import com.zenvitec.buzzscreen.sdk.config.data.ConfigParams;
import com.zenvitec.buzzscreen.sdk.config.domain.GetConfigsUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler.Scheduler;
import com.zenvitec.locker.BuzzLocker;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ConfigPeriodicScheduler implements Scheduler {
    @Override public void start() {
        LogHelper.d("ConfigScheduler", "start() called");
        PeriodicWorkRequest periodicWork = new PeriodicWorkRequest.Builder(ConfigPeriodicSchedulerWorker.class, 6, TimeUnit.HOURS)
                .build();
        // KEEP leaves an already enqueued job with this unique name in place, so repeated start
        // calls do not reset its six-hour schedule.
        WorkManager.getInstance().enqueueUniquePeriodicWork(ConfigPeriodicSchedulerWorker.TAG, ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }

    @Override public void stop() {
        LogHelper.d("ConfigScheduler", "stop() called");
        // Cancels by the same unique name used in start, so it matches only this job.
        WorkManager.getInstance().cancelUniqueWork(ConfigPeriodicSchedulerWorker.TAG);
    }

    public static class ConfigPeriodicSchedulerWorker extends Worker {

        public static final String TAG = "ConfigPeriodicWorker";

        private GetConfigsUseCase getConfigsUseCase;
        private ConfigPreferenceStore configPreferenceStore;

        public ConfigPeriodicSchedulerWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
            super(appContext, params);
            getConfigsUseCase = BuzzLocker.getInstance().getLockScreenProvider().getGetConfigsUseCase();
            configPreferenceStore = BuzzLocker.getInstance().getLockScreenProvider().getConfigPreferenceStore();
        }

        @NonNull @Override public ListenableWorker.Result doWork() {
            LogHelper.d(TAG, "doWork() called");
            getConfigsUseCase.getConfigs(new ConfigParams(), new RequestCallback<List<Config>>() {
                @Override
                public void onSuccess(List<Config> item) {
                    onConfigsReceived(item);
                }

                private void onConfigsReceived(List<Config> item) {
                    LogHelper.d(TAG, "onSuccess() called with: item = [" + item + "]");
                    configPreferenceStore.setConfigs(item);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogHelper.w(TAG, throwable);

                    // Run retry worker
                    if (configPreferenceStore.isInitiated() == false) {
                        // The flag lives in the store's memory and is set by any earlier
                        // setConfigs call, so retries start only while nothing has been stored
                        // through this store instance.
                        ConfigUpdateRetryWorker.start(getConfigsUseCase, configPreferenceStore);
                    }
                }
            });

            // Success is returned whatever the callback reports, so WorkManager does not retry
            // this run itself; failures are left to the retry worker.
            return ListenableWorker.Result.success();
        }
    }
}
