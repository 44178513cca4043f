package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

import java.util.List;

public class FetchBookmarkUseCase {
    private final ConfigRepository configRepository;

    public FetchBookmarkUseCase(ConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    public void execute(RequestCallback<List<String>> callback) {
        configRepository.getBookmarkIds(callback);
    }
}
