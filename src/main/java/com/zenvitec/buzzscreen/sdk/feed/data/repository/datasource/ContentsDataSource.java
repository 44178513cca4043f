/*
 * Declares a single callback-based query that loads campaigns for the given content params and
 * reports the list through a RequestCallback.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;

import java.util.List;

public interface ContentsDataSource {

    void getContents(ContentsParams params, RequestCallback<List<Campaign>> callback);

}
