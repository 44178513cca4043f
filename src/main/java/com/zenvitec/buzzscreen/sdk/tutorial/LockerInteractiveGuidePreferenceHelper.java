/*
 * Persists the lock-screen interactive guide's progress and settings in a PreferenceStore, and
 * exposes a guide configuration that Gson parses from a stored JSON string. The config is read
 * once at construction and replaced by setConfig, which writes the same string back so a later
 * instance parses the same values. Every config-backed getter falls back to a fixed default while
 * no config exists. Progress is kept as the highest step value, a completed flag and a start time
 * in whole hours since the epoch, which isExpired compares against the configured duration.
 */
package com.zenvitec.buzzscreen.sdk.tutorial;

import android.text.format.DateUtils;

import com.zenvitec.buzzscreen.sdk.PreferenceStore;
import com.google.gson.Gson;

public class LockerInteractiveGuidePreferenceHelper {
    private final PreferenceStore preferenceStore;
    /**
     * Null until a config string has been stored or set; each getter below checks for that.
     */
    private InteractiveGuideConfig config;

    public LockerInteractiveGuidePreferenceHelper(PreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
        String config = preferenceStore.getString("lockscreen_interactive_guide_config", null);
        if (config != null) {
            this.config = new Gson().fromJson(config, InteractiveGuideConfig.class);
        }
    }

    public boolean isEnabled() {
        return preferenceStore.getBoolean("use_lockscreen_interactive_guide", false) ;
    }

    public void enable(boolean enabled) {
        preferenceStore.putBooleanAndSync("use_lockscreen_interactive_guide", enabled) ;
    }

    public int getStep() {
        // The default of -1 means no step has been recorded, which is the same value reset writes.
        return preferenceStore.getInt("lockscreen_interactive_guide_level", -1);
    }

    public void setStep(int step) {
        preferenceStore.putIntAndSync("lockscreen_interactive_guide_level", step);
    }

    public boolean isCompleted() {
        return preferenceStore.getBoolean("lockscreen_interactive_guide_completed", false);
    }

    public void setCompleted(boolean completed) {
        preferenceStore.putBooleanAndSync("lockscreen_interactive_guide_completed", completed);
    }

    public InteractiveGuideConfig.Type getType() {
        return config != null ? config.getType() : InteractiveGuideConfig.Type.Navigation;
    }

    public void setStartedAtInHour() {
        preferenceStore.putIntAndSync("lockscreen_interactive_guide_started_at_in_hour", currentHour());
    }

    public int getStartedAtInHour() {
        return preferenceStore.getInt("lockscreen_interactive_guide_started_at_in_hour", 0);
    }

    /**
     * A zero duration means there is no limit, and a zero start hour means the guide has not
     * started. Expiry is strict: with a start at hour 500000 and a duration of 24, hour 500024
     * gives 24 and is not expired, while hour 500025 gives 25 and is expired.
     */
    public boolean isExpired() {
        return config != null &&
                config.getDurationInHour() > 0 &&
                getStartedAtInHour() > 0 &&
                (currentHour() - getStartedAtInHour()) > config.getDurationInHour();
    }

    public int getLandingImageResourceId() {
        return config != null ? config.getLandingImageResourceId() : 0;
    }

    public String getLandingImageUrl() {
        return config != null ? config.getLandingImageUrl() : null;
    }

    public String getLandingUrl() {
        return config != null ? config.getLandingUrl() : null;
    }

    public int getDurationInHour() {
        return config != null ? config.getDurationInHour() : 0;
    }

    public void setConfig(String config) {
        this.config = new Gson().fromJson(config, InteractiveGuideConfig.class);
        preferenceStore.putStringAndSync("lockscreen_interactive_guide_config", config);
    }

    /**
     * Re-applies the config's enabled flag, then clears progress to its defaults: step -1, not
     * completed, and start hour 0 so the next run records a fresh start.
     */
    public void reset() {
        if (config != null) {
            enable(config.isEnabled());
        }
        setStep(-1);
        setCompleted(false);
        preferenceStore.putIntAndSync("lockscreen_interactive_guide_started_at_in_hour",0);
    }

    /**
     * Whole hours since the Unix epoch, truncated.
     */
    private int currentHour() {
        return (int) (System.currentTimeMillis() / DateUtils.HOUR_IN_MILLIS);
    }
}
