// Stand-in for the Mintegral SDK: not served by any registry; only the members this project calls.
// No network: an ad is made up from the unit id it is asked for; no unit id means no fill.
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** The shared SDK object: its load status, its configuration and the user's private-info consent. */
public class MIntegralSDK {
    public enum PLUGIN_LOAD_STATUS {
        INITIAL,
        COMPLETED
    }

    private PLUGIN_LOAD_STATUS status = PLUGIN_LOAD_STATUS.INITIAL;
    private final Map<String, Integer> privateInfoTypes = new HashMap<>();
    private Map<String, String> configuration;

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
        this.configuration = configuration;
        this.status = PLUGIN_LOAD_STATUS.COMPLETED;
    }

    public void release() {
        this.status = PLUGIN_LOAD_STATUS.INITIAL;
    }

    public void setUserPrivateInfoType(Context context, String key, int type) {
        privateInfoTypes.put(key, type);
    }

    public int getUserPrivateInfoType(String key) {
        Integer type = privateInfoTypes.get(key);
        return type == null ? 0 : type;
    }
}
