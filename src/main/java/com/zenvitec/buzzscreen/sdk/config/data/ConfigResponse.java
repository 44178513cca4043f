package com.zenvitec.buzzscreen.sdk.config.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of GET v3/configs: {"configs": [{"key": ..., "value": ...}, ...]}.
 */
public class ConfigResponse {
    @SerializedName("configs")
    private List<Config> configs;

    public List<Config> getConfigs() {
        return configs;
    }
}
