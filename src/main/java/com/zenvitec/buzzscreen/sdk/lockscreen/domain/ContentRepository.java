/*
 * Contract for content campaigns: fetching all matching ones or one for given parameters, and a
 * parameterless pull that only reports completion through a Void callback.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.domain;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;

public interface ContentRepository {
    void getContentAll(ContentsParams contentParams, final RequestCallback<List<Campaign>> callback);
    void getContent(ContentsParams contentParams, final RequestCallback<Campaign> callback);
    void pullContents(final RequestCallback<Void> callback);
}
