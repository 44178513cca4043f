/*
 * Asks a ContentRepository for a single content campaign, passing the given params and callback
 * straight through. The result or failure reaches the caller only through that callback, because
 * execute returns nothing.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.ContentRepository;

public class FetchContentUseCase {
    private final ContentRepository contentRepository;

    public FetchContentUseCase(ContentRepository contentRepository) {
        this.contentRepository = contentRepository;
    }

    public void execute(ContentsParams params, RequestCallback<Campaign> requestCallback) {
        contentRepository.getContent(params, requestCallback);
    }
}
