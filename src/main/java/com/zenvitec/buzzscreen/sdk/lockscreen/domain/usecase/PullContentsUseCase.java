/*
 * Triggers a content pull through a ContentRepository without any params. The Void callback only
 * signals completion or failure and carries no data.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.ContentRepository;

public class PullContentsUseCase {
    private final ContentRepository contentRepository;

    public PullContentsUseCase(ContentRepository contentRepository) {
        this.contentRepository = contentRepository;
    }

    public void execute(RequestCallback<Void> requestCallback) {
        contentRepository.pullContents(requestCallback);
    }
}
