package com.zenvitec.buzzscreen.sdk.config.domain;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.config.data.Config;
import com.zenvitec.buzzscreen.sdk.config.data.ConfigParams;

import java.util.List;

public class GetConfigsUseCase {
    private final ConfigRepository configRepository;

    public GetConfigsUseCase(ConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    public void getConfigs(ConfigParams params, RequestCallback<List<Config>> callback) {
        configRepository.getConfigs(params, callback);
    }
}
