package com.zenvitec.buzzscreen.sdk.lockscreen.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of update_installed_apps/: how many seconds to wait before the next report.
 */
public class UpdateInstalledAppsResponse {
    @SerializedName("update_period")
    private int updatePeriod;

    public int getUpdatePeriod() {
        return updatePeriod;
    }
}
