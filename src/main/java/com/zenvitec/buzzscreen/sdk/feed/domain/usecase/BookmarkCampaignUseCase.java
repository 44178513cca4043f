package com.zenvitec.buzzscreen.sdk.feed.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.domain.repository.ConfigRepository;

/**
 * Adds a content to the bookmarks or removes it.
 */
public class BookmarkCampaignUseCase {
    private final ConfigRepository configRepository;

    public BookmarkCampaignUseCase(ConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    public void execute(long campaignId, boolean add, RequestCallback<Long> callback) {
        if (add) {
            configRepository.addBookmark(campaignId, callback);
        } else {
            configRepository.removeBookmark(campaignId, callback);
        }
    }
}
