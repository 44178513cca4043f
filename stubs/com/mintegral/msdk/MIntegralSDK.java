// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The shared SDK object and its load status. */
public class MIntegralSDK {
    public enum PLUGIN_LOAD_STATUS {
        INITIAL,
        COMPLETED
    }

    private PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;

    public PLUGIN_LOAD_STATUS getStatus() {
        return status;
    }

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        this.status = PLUGIN_LOAD_STATUS.COMPLETED;
    }

    public void release() {
        this.status = PLUGIN_LOAD_STATUS.INITIAL;
    }

    public void setUserPrivateInfoType(Context context, String key, int type) {
    }
}
