/*
 * Retries the config fetch after a failure until configs are stored. The first attempt runs on a
 * new thread and later ones run on a HandlerThread. Each failed attempt posts a fresh worker with
 * a doubled delay to the same handler. Each attempt first checks the store's initiated flag, so
 * the chain ends once any setConfigs call has run, including one from the periodic worker.
 */
package com.zenvitec.buzzscreen.sdk.config;

import android.os.Handler;
import android.os.HandlerThread;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.config.data.Config;
import com.zenvitec.buzzscreen.sdk.config.data.ConfigParams;
import com.zenvitec.buzzscreen.sdk.config.domain.GetConfigsUseCase;

import java.util.List;

public class ConfigUpdateRetryWorker implements Runnable {

    /**
     * Only the thread from the latest start call is kept; a new call interrupts and replaces it.
     */
    private static Thread thread;

    private final Handler handler;
    private final int retryDelay;

    private final GetConfigsUseCase getConfigsUseCase;
    private final ConfigPreferenceStore configPreferenceStore;

    public ConfigUpdateRetryWorker(GetConfigsUseCase getConfigsUseCase, ConfigPreferenceStore configPreferenceStore) {
        this.getConfigsUseCase = getConfigsUseCase;
        this.configPreferenceStore = configPreferenceStore;

        // Each worker built this way starts its own looper thread, which every retry it spawns
        // reuses through the second constructor.
        HandlerThread handlerThread = new HandlerThread("ConfigUpdateRetryWorker");
        handlerThread.start();

        this.handler = new Handler(handlerThread.getLooper());
        this.retryDelay = 1000;
    }

    public ConfigUpdateRetryWorker(GetConfigsUseCase getConfigsUseCase, ConfigPreferenceStore configPreferenceStore, Handler handler, int retryDelay){
        this.getConfigsUseCase = getConfigsUseCase;
        this.configPreferenceStore = configPreferenceStore;

        this.handler = handler;
        this.retryDelay = retryDelay;
    }
    public static void start(GetConfigsUseCase getConfigsUseCase, ConfigPreferenceStore configPreferenceStore) {
        LogHelper.d("ConfigUpdateRetryWorker", "start at: " + System.currentTimeMillis());

        if (ConfigUpdateRetryWorker.thread != null) {
            ConfigUpdateRetryWorker.thread.interrupt();
            ConfigUpdateRetryWorker.thread = null;
        }

        ConfigUpdateRetryWorker.thread = new Thread(new ConfigUpdateRetryWorker(getConfigsUseCase, configPreferenceStore));
        ConfigUpdateRetryWorker.thread.start();
    }

    @Override
    public void run() {
        LogHelper.d("ConfigUpdateRetryWorker", "run() called. isInitiated: " + configPreferenceStore.isInitiated());
        if (configPreferenceStore.isInitiated()) {
            return;
        }

        getConfigsUseCase.getConfigs(new ConfigParams(), new RequestCallback<List<Config>>() {
            @Override
            public void onSuccess(List<Config> item) {
                saveConfigs(item);
            }

            private void saveConfigs(List<Config> item) {
                configPreferenceStore.setConfigs(item);
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Double the delay until it reaches one hour
                int newRetryDelay;
                // Starting from 1000 ms, the posted delays are 2000, 4000 and so on up to
                // 2,048,000, which doubles to 4,096,000; that is past one hour, so it repeats from
                // then on.
                if (retryDelay >= 1000 * 60 * 60) {
                    newRetryDelay = retryDelay;
                } else {
                    newRetryDelay = retryDelay * 2;
                }
                // A new worker is posted rather than this one, since retryDelay is final and each
                // attempt carries its own delay.
                handler.postDelayed(new ConfigUpdateRetryWorker(getConfigsUseCase, configPreferenceStore, handler, newRetryDelay), newRetryDelay);
            }
        });
    }
}
