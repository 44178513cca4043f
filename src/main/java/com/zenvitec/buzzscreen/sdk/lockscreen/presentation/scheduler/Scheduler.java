/*
 * Minimal contract for anything that can be started and stopped.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.presentation.scheduler;

public interface Scheduler {
    void start();
    void stop();
}
