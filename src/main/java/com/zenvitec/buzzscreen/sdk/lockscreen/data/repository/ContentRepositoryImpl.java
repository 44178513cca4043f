/*
 * Serves content campaigns from a shared CampaignPool and refills it from a contents data source.
 * getContent and getContentAll answer from the pool when it holds anything; otherwise they fetch
 * from remote, store the result in the pool and then answer from it. pullContents refreshes the
 * pool, reusing the params of the last non-empty remote fetch, so the refresh follows the last
 * caller's request.
 */
package com.zenvitec.buzzscreen.sdk.lockscreen.data.repository;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzscreen.sdk.exception.EmptyResponseException;
import com.zenvitec.buzzscreen.sdk.feed.data.model.ContentsParams;
import com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource.ContentsDataSource;
import com.zenvitec.buzzscreen.sdk.feed.domain.model.Campaign;
import com.zenvitec.buzzscreen.sdk.feed.model.object.PlaceType;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.pool.CampaignPool;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.ContentRepository;

import java.util.List;

/**
 * Implement of {@link ContentRepository}.
 */
public class ContentRepositoryImpl implements ContentRepository {

    /**
     * Page size pullContents uses before any successful fetch has cached params.
     */
    private static final Integer DEFAULT_PAGE_SIZE = 20;

    private final CampaignPool campaignPool;
    private final ContentsDataSource contentsDataSource;

    /**
     * Set only after a non-empty remote response; it holds the caller's own object, so later
     * changes the caller makes to it show up here.
     */
    private ContentsParams cachedParams;

    public ContentRepositoryImpl(CampaignPool campaignPool, ContentsDataSource contentsDataSource) {
        this.campaignPool = campaignPool;
        this.contentsDataSource = contentsDataSource;
    }

    @Override
    public void pullContents(final RequestCallback<Void> callback) {
        LogHelper.d("ContentRepositoryImpl", "pullContents() called with: callback = [" + callback + "]");
        ContentsParams params = createDefaultParams();
        contentsDataSource.getContents(params, new RequestCallback<List<Campaign>>() {
            @Override
            public void onSuccess(List<Campaign> contents) {
                LogHelper.d("ContentRepositoryImpl", "remoteDataSource.getContents().onSuccess() called with: contents = [" + contents + "]");
                // Unlike requestContentsFromRemote, there is no empty check here: an empty list
                // empties the pool, so the next getContent goes to the remote source.
                campaignPool.setCampaigns(contents);
                callback.onSuccess(null);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    @Override
    public void getContent(ContentsParams params, final RequestCallback<Campaign> callback) {
        LogHelper.d("ContentRepositoryImpl", "getContent() called with: params = [" + params + "], callback = [" + callback + "]");
        if (!campaignPool.isEmpty()) {
            LogHelper.d("ContentRepositoryImpl", "getContent: contentPool is not empty");
            // getCampaign rotates the pool, so repeated calls cycle through the stored campaigns,
            // e.g. A, B, C, A.
            callback.onSuccess(campaignPool.getCampaign());
        } else {
            LogHelper.d("ContentRepositoryImpl", "getContent: contentPool is empty");
            requestContentsFromRemote(params, new RequestCallback<List<Campaign>>() {
                @Override
                public void onSuccess(List<Campaign> contents) {
                    LogHelper.d("ContentRepositoryImpl", "requestContentsFromRemote().onSuccess() called with: contents = [" + contents + "]");
                    campaignPool.setCampaigns(contents);
                    // The list cannot be empty, since requestContentsFromRemote turns an empty
                    // response into a failure, so getCampaign has a head to return and move to the
                    // tail.
                    callback.onSuccess(campaignPool.getCampaign());
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        }
    }

    @Override
    public void getContentAll(ContentsParams params, final RequestCallback<List<Campaign>> callback) {
        LogHelper.d("ContentRepositoryImpl", "getContentAll() called with: params = [" + params + "], callback = [" + callback + "]");
        if (!campaignPool.isEmpty()) {
            LogHelper.d("ContentRepositoryImpl", "getContentAll: contentPool is not empty");
            // Reading the whole list leaves the pool unchanged, unlike the rotation done by
            // getContent.
            callback.onSuccess(campaignPool.getCampaigns());
        } else {
            LogHelper.d("ContentRepositoryImpl", "getContentAll: contentPool is empty");
            requestContentsFromRemote(params, new RequestCallback<List<Campaign>>() {
                @Override
                public void onSuccess(List<Campaign> contents) {
                    LogHelper.d("ContentRepositoryImpl", "requestContentsFromRemote().onSuccess() called with: contents = [" + contents + "]");
                    campaignPool.setCampaigns(contents);
                    callback.onSuccess(campaignPool.getCampaigns());
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        }
    }

    private void requestContentsFromRemote(final ContentsParams params, final RequestCallback<List<Campaign>> callback) {
        LogHelper.d("ContentRepositoryImpl", "requestContentsFromRemote() called with: params = [" + params + "], callback = [" + callback + "]");
        // Overwrites the caller's place type and types JSON, so any values the caller set there
        // are ignored; other fields, such as size, go out as given.
        params.setPlaceType(getRollingPlaceType());
        params.setTypes(getTypesJson());
        contentsDataSource.getContents(params, new RequestCallback<List<Campaign>>() {
            @Override
            public void onSuccess(List<Campaign> contents) {
                LogHelper.d("ContentRepositoryImpl", "remoteDataSource.getContents().onSuccess() called with: contents = [" + contents + "]");
                if (contents.isEmpty()) {
                    LogHelper.d("ContentRepositoryImpl", "onSuccess: response contents is empty");
                    // An empty list is reported as EmptyResponseException, and cachedParams keeps
                    // its previous value.
                    callback.onFailure(new EmptyResponseException());
                    return;
                }
                // Caching only here means pullContents reuses the params of the last fetch that
                // returned something.
                cachedParams = params;
                callback.onSuccess(contents);
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onFailure(t);
            }
        });
    }

    /**
     * Example: before any successful remote fetch, this yields new params with the rolling place
     * type, the native-only types JSON and size 20 if the new object has no size; afterwards it
     * returns the cached object as is.
     */
    private ContentsParams createDefaultParams() {
        if (cachedParams != null) {
            return cachedParams;
        }

        ContentsParams params = new ContentsParams();
        params.setPlaceType(getRollingPlaceType());
        params.setTypes(getTypesJson());

        if (params.getSize() == null) {
            params.setSize(DEFAULT_PAGE_SIZE);
        }

        return params;
    }

    private int getRollingPlaceType() {
        return PlaceType.ROLLING.getValue();
    }

    private String getTypesJson() {
        // Fixed types JSON that names only the NATIVE format, with an empty list.
        return "{\"NATIVE\":[]}";
    }

}
