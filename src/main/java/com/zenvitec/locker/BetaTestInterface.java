package com.zenvitec.locker;

/**
 * This interface provide some features to support beta tests
 */
public interface BetaTestInterface {
    /**
     * Kept only for existing implementers; new code should not rely on it.
     */
    @Deprecated
    boolean getVastTagEnabled();

    /**
     * Reports a caught throwable under the given tag without crashing the app.
     */
    void ignoredCrashes(String tag, Throwable throwable);
}
