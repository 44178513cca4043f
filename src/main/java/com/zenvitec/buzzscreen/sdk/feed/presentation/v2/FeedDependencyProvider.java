/*
 * Supplies the presenters, feed session and navigator that the feed fragments do not build
 * themselves. In this code FeedContainerFragment asks it for the container, feed, favorite and
 * explore presenters, and FeedFragment asks for the feed presenter, navigator and session. Both
 * fragments request getFeedPresenter and set the same FeedFragment as its view.
 */
package com.zenvitec.buzzscreen.sdk.feed.presentation.v2;

import com.zenvitec.buzzscreen.sdk.FeedSession;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.CampaignListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ChannelListContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.ExploreContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FavoriteContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContainerContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.FeedContract;
import com.zenvitec.buzzscreen.sdk.feed.presentation.v2.contract.Navigator;

/**
 * Must be implemented by the activity hosting the feed fragments; they cast getActivity() to this
 * type in onAttach. getChannelListPresenter is keyed by category id.
 */
public interface FeedDependencyProvider {

    FeedContainerContract.Presenter getFeedContainerPresenter();
    CampaignListContract.Presenter getCampaignListPresenter();
    FavoriteContract.Presenter getFavoritePresenter();
    ExploreContract.Presenter getExplorePresenter();
    ChannelListContract.Presenter getChannelListPresenter(String categoryId);

    /**
     * Requested again each time the container creates or re-links the main page, and again by
     * FeedFragment.onCreate.
     */
    FeedContract.Presenter getFeedPresenter();
    FeedSession getFeedSession();
    Navigator getNavigator();

}
