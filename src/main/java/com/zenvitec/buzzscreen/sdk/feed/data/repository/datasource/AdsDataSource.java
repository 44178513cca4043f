/*
 * Declares the ad source contract; both methods return a Future, so callers block on it or poll it
 * for the result.
 */
package com.zenvitec.buzzscreen.sdk.feed.data.repository.datasource;

import com.zenvitec.buzzscreen.sdk.feed.data.model.Ad;
import com.zenvitec.buzzscreen.sdk.feed.data.model.Settings;

import java.util.List;
import java.util.concurrent.Future;

public interface AdsDataSource {
    Future<List<Ad>> getAdList(String types);
    Future<Settings> getSettings();
}
