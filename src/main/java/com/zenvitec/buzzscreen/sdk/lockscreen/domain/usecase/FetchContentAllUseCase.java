/*
 * Forwards a request for a list of content campaigns to the ContentRepository given at
 * construction. The caller's params and callback pass through unchanged, and the list or a failure
 * comes back only through that callback, since execute returns nothing.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.ContentRepository;

import java.util.List;

public class FetchContentAllUseCase {
    private final ContentRepository contentRepository;

    public FetchContentAllUseCase(ContentRepository contentRepository) {
        this.contentRepository = contentRepository;
    }

    public void execute(ContentsParams params, RequestCallback<List<Campaign>> requestCallback) {
        contentRepository.getContentAll(params, requestCallback);
    }
}
