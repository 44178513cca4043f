/*
 * Holds the three values of an installed-apps update, all tagged Required, under the path
 * "/update_installed_apps"; the setters only assign.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.model;

import com.zenvitec.buzzcore.utils.params.annotation.Key;
import com.zenvitec.buzzcore.utils.params.annotation.Params;
import com.zenvitec.buzzcore.utils.params.annotation.Required;

@Params(path = "/update_installed_apps")
public class UpdateInstalledAppsParams {
    @Key("unit_id") @Required
    private String unitId;

    @Key("ifa") @Required
    private String ifa;

    /**
     * A single String, so the installed apps are passed as one text value.
     */
    @Key("installed_apps") @Required
    private String installedApps;

    public void setIfa(String ifa) {
        this.ifa = ifa;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setInstalledApps(String installedApps) {
        this.installedApps = installedApps;
    }
}
