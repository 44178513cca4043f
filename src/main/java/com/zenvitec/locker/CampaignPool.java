/*
 * Keeps the pool of lock-screen campaigns keyed by id and refreshes it from the allocation
 * endpoint. pull gates on profile, timing and network state, builds the request from profile,
 * device and cached values, and posts it. On success, applyResponse applies the server settings,
 * merges the campaign entries into the map, drops entries missing from the result and reschedules
 * the periodic task; the same response is cached so start can reapply it before any network call.
 * fetchActiveCampaigns mirrors the selector's current display set into activeCampaigns, which
 * removeCampaign and getActiveCampaign consult, and the periodic task calls back into pull while
 * the screen is off.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RetrofitFactory;
import com.zenvitec.buzzcore.model.CampaignFilter;
import com.zenvitec.buzzcore.model.creative.CreativeSdk;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzcore.utils.StringUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.zenvitec.buzzscreen.sdk.BuzzScreenApi;
import com.zenvitec.buzzscreen.sdk.ChannelConfig;
import com.zenvitec.buzzscreen.sdk.RequestManager;
import com.zenvitec.buzzscreen.sdk.UserProfile;
import com.zenvitec.locker.TimedValueCache.TimedValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignPool implements PeriodicTask.Listener {
	public interface EventListener {
		public void onCampaignSettingsUpdated(JSONObject allocationJSON)
				throws JSONException;
	}

	/**
	 * Retries passed to the allocation request only while no campaign is active; otherwise the
	 * request is sent with 0 retries.
	 */
	public static final int ALLOCATION_RETRY_MAX_COUNT = 10;

	static final String TAG = CampaignPool.class.getName();
	private Context context;
	/**
	 * Every campaign accepted from allocation responses, keyed by id; resolveCampaign adds entries
	 * and removeOldCampaigns prunes them.
	 */
	private LongSparseArray<BuzzCampaign> campaigns = new LongSparseArray<>();
	private CampaignSelector displayController = new CampaignSelector();
	/**
	 * Set when a request is sent and cleared by either callback; pull treats it as stale after 60
	 * seconds so a lost callback cannot block pulls for good.
	 */
	private boolean pullInProgress = false;
	/**
	 * Timestamp of the last sent request; 0 means none yet, which makes the next pull register
	 * value providers and pass the trigger check.
	 */
	private int lastPullTime = 0;
	/**
	 * Token from the last response's "cache" field, sent back as "cache" in the next request when
	 * non-empty.
	 */
	private String cacheToken = "";
	private PeriodicTask periodicTaskManager = new PeriodicTask();
	/**
	 * The set returned by the last fetchActiveCampaigns; whether it is empty decides the retry
	 * count and which broadcast buildCampaigns sends.
	 */
	private LongSparseArray<BuzzCampaign> activeCampaigns = new LongSparseArray<>();
	/**
	 * Checked in the success and error callbacks so a response arriving after stop is not applied.
	 */
	private boolean stopped = false;
	private CampaignSettings settings;
	/**
	 * Device values refreshed on demand, registered on the first pull by initValueProviders and
	 * read when building each request.
	 */
	private TimedValueCache valueStore = new TimedValueCache();
	private EventListener eventListener;
	private TotalImpressionCap totalImpressionCap;
	private RewardInternalManager rewardManager;
	/**
	 * Request id from the last applied response, echoed as "last_request_id" in the next request.
	 */
	private String lastRequestId = "";

	/**
	 * Registers this pool as the periodic task's listener and initialises the reward manager at
	 * once.
	 */
	public CampaignPool(Context context, TotalImpressionCap totalImpressionCap,
			CampaignSettings settings, RewardInternalManager rewardManager) {
		this.context = context;
		periodicTaskManager.setListener(this);
		this.totalImpressionCap = totalImpressionCap;
		this.settings = settings;
		this.rewardManager = rewardManager;
		rewardManager.init();
	}

	/**
	 * Reapplies the cached allocation response so campaigns and the request period are restored
	 * before any network pull.
	 */
	void start() {
		LogHelper.d(TAG, "start");
		stopped = false;

		JSONObject response = AllocCache.load();
		if (response != null) {
			applyResponse(response);
		}
	}

	/**
	 * Passing an empty id set destroys and removes every campaign except those flagged
	 * isPreventRemoveInPool.
	 */
	void stop() {
		LogHelper.d(TAG, "stop");
		stopped = true;

		stopPeriodicTask();
		cancelPendingRequests();
		removeOldCampaigns(new HashSet<Long>());
	}

	/**
	 * When forced allocation pull is enabled in the profile, the device-id, in-progress and
	 * trigger checks are all skipped, but a network connection is still required.
	 */
	void pull(final Map<String, String> params) {
		LogHelper.d(TAG, "[pull] called");
		int currentTimestamp = TimeUtils.getCurrentTimestamp();

		if (BuzzScreen.getInstance().getUserProfile()
				.isForceAllocationPullEnabled() == false) {
			if (BuzzScreen.getInstance().getUserProfile().getUserDeviceId() == 0) {
				LogHelper.d(TAG, "[pull] disabled");
				return;
			}

			// Marks a pull older than 60 seconds as finished, e.g. lastPullTime 1000 and now 1061
			// clears the flag so a new request can go out.
			if (TimeUtils.getCurrentTimestamp() > lastPullTime + 60) {
				pullInProgress = false; // retry
			}

			if (pullInProgress) {
				LogHelper.d(TAG, "[pull] is running");
				return;
			}

			// Pulls go ahead when the pool is empty, the trigger is 0 or less, or trigger seconds
			// have passed; with lastPullTime 1000 and trigger 300, a call at 1200 reports
			// completion without a request and one at 1300 proceeds.
			if (campaigns.size() == 0 || settings.getRequestTrigger() <= 0
					|| currentTimestamp >= (lastPullTime + settings.getRequestTrigger())) {
			}
			else {
				LogHelper.d(TAG, "[pull] not now");
				BuzzScreen.getInstance().onAllocationCompleted();
				return;
			}
		}

		if (DeviceUtils.isNetworkConnected(context) == false) {
			LogHelper.d(TAG, "[pull] network is not connected.");
			return;
		}

		// The flag and lastPullTime are set before the asynchronous request, so the stale check
		// and the trigger count from the send time.
		pullInProgress = true;

		// The first pull registers the value providers before valueStore is read below.
		if (lastPullTime == 0) {
			initValueProviders();
		}

		lastPullTime = currentTimestamp;

		String url = BuzzScreenApi.getUrl("allocation/");
		Map<String, String> requestParams = BuzzScreenApi.createDefaultParams(context);

		UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
		// Custom targets are numbered from 1 up to the limit; only non-empty ones are sent, as
		// custom_target_1, custom_target_2 and so on.
		for (int i = 1; i <= UserProfile.getCustomTargetLimit(); i++) {
			String customTarget = userProfile.getCustomTarget(i);
			if (customTarget.length() > 0) {
				requestParams.put(String.format("custom_target_%d", i), customTarget);
			}
		}

		// page_display_ratio 가 null 인 경우 별도의 key-value 쌍을 만들지 않는다.
		String pageDisplayRatio = BuzzScreen.getInstance()
				.getSettingsPageDisplayRatio();
		if (pageDisplayRatio != null) {
			requestParams.put(BuzzScreen.Settings.PAGE_DISPLAY_RATIO.toString(),
					pageDisplayRatio);
		}

		requestParams.put("filter_channel_ids", ChannelConfig.getUnfollowingString());
		requestParams.put("timezone", TimeZone.getDefault().getID());
		if (cacheToken != null && cacheToken.length() > 0) {
			requestParams.put("cache", cacheToken);
		}

		// The first three characters go out as MCC and the rest as MNC, e.g. "45005" becomes mcc
		// "450" and mnc "05".
		String mccMnc = valueStore.get("mcc_mnc");
		if (!StringUtils.isBlank(mccMnc)) {
			requestParams.put("mcc", mccMnc.substring(0, 3));
			requestParams.put("mnc", mccMnc.substring(3));
		}
		requestParams.put("network_type", DeviceUtils.getNetworkTypeName(context));
		requestParams.put("default_browser", valueStore.get("default_browser"));
		requestParams.put("installed_browsers",
				valueStore.get("installed_browsers"));
		requestParams.put("last_request_id", lastRequestId);

		// Caller parameters are applied last, so they override any default with the same key.
		if (params != null) {
			requestParams.putAll(params);
		}
		

		if (LogHelper.isEnabled()) {
			LogHelper.d(TAG, requestParams.toString());
		}

		// A pool with no active campaign gets up to ALLOCATION_RETRY_MAX_COUNT retries; a pool
		// already showing campaigns gets none.
		LockerRequest.requestApi(LockerRequest.METHOD_POST, url, requestParams,
				(activeCampaigns.size() == 0) ? ALLOCATION_RETRY_MAX_COUNT : 0, new ResponseListener() {
					@Override
					public void onSuccess(JSONObject response) {
						// The flag is cleared before the stopped check so that a later start and
						// pull are not blocked by this request.
						pullInProgress = false;

						if (stopped)
							return;

						applyResponse(response);

						// The response is cached only after a successful request; start reloads it
						// with AllocCache.load.
						AllocCache.save(response);
						BuzzScreen.getInstance().onAllocationCompleted();
					}

					@Override
					public void onError() {
						pullInProgress = false;

						if (stopped)
							return;
					}
				}, true);
	}

	/**
	 * Settings are applied before campaigns are built so that the filtering words set in
	 * applySettings reach the CampaignFilter created in buildCampaigns. A JSONException aborts the
	 * remaining steps: a missing "settings" or "campaigns" key leaves the pool untouched, and a
	 * missing "request_period" leaves the period unchanged after campaigns were already replaced.
	 */
	private void applyResponse(JSONObject response) {
		try {
			// A response carrying "error" is ignored entirely, leaving the request id and cache
			// token as they were.
			if (response.has("error")) {
				return;
			}

			if (LogHelper.isEnabled())
				LogHelper.v(TAG, response.toString());

			// optString yields an empty string when the key is absent, so a response without these
			// keys clears the echoed id and token.
			lastRequestId = response.optString("request_id");
			cacheToken = response.optString("cache");

			JSONObject settingsJson = response.getJSONObject("settings");
			applySettings(settingsJson);

			// optInt yields 0 for a missing key, so the stored base init period changes only when
			// the response sends a positive value.
			int baseInitPeriod = settingsJson.optInt("base_init_period");

			if (baseInitPeriod > 0) {
				LockerPreferences.setBaseInitPeriod(baseInitPeriod);
			}

			Targeting targeting = new Targeting(context);
			JSONArray campaignsArray = response.getJSONArray("campaigns");

			// Native ads are appended to the campaign array so they go through the same targeting,
			// filtering and loading path.
			JSONArray nativeAdArray = response.optJSONArray("native_ads");
			if (nativeAdArray != null) {
				for (int i = 0; i < nativeAdArray.length(); i++) {
					campaignsArray.put(nativeAdArray.get(i));
				}
			}

			HashSet<Long> activeCampaignIds = buildCampaigns(campaignsArray,
					targeting);
			LogHelper.d(TAG, "[addOrUpdateCampaigns] campaigns :"
					+ activeCampaignIds.toString());

			totalImpressionCap.flushPendingUpdates();
			totalImpressionCap.deleteExpiredLogs();

			// Campaigns not returned by buildCampaigns are destroyed here, including entries that
			// failed targeting, filtering, loading or the reachedTipu check, unless flagged
			// isPreventRemoveInPool.
			removeOldCampaigns(activeCampaignIds);

			// The period is in seconds; updateRequestPeriod multiplies it by 1000 before starting
			// the periodic task.
			int period = settingsJson.getInt("request_period");
			updateRequestPeriod(period);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the ids that passed targeting, filtering, the reachedTipu check and load. Each entry
	 * is handled in its own try block, so one bad entry is logged and reported to the beta-test
	 * interface while the loop continues.
	 */
	private HashSet<Long> buildCampaigns(JSONArray array, Targeting targeting) {
		HashSet<Long> ids = new HashSet<>();
		ArrayList<Long> updatedIds = new ArrayList<>();
		CampaignFilter filter = new CampaignFilter(context);

		// Holds the id and JSON of the entry being processed so a crash report identifies it; it
		// is reset per entry, so a failure before the id is read reports an empty string.
		String currentLogString = "";
		for (int i = 0, count = array.length(); i < count; i++) {
			currentLogString = "";
			try {
				JSONObject o = array.getJSONObject(i);

				currentLogString = "id:" + o.getLong("id");

				if (!targeting.isTargetingSucceeded(o)) {
					LogHelper
							.d(TAG,
									String.format(
											"[addOrUpdateCampaigns] targeting fail %d",
											o.getLong("id")));
					continue;
				}

				String json = o.toString();
				currentLogString += "\njson:" + json;

				// Deserialises into the campaign class configured on BuzzLocker, so a subclass of
				// BuzzCampaign can be produced.
				BuzzCampaign campaign = new Gson().fromJson(json, BuzzLocker
						.getInstance().getCustomCampaignClass());
				// When Gson did not fill the raw creative, it is parsed from the original JSON
				// object.
				if (campaign.getRawCreative() == null) {
					campaign.setRawCreative(RawCampaignParser
							.parseCreativeFromRawCampaign(o));
				}

				if (filter.isCampaignFilteredOut(campaign)) {
					LogHelper.d(
							TAG,
							String.format(
									"[addOrUpdateCampaigns] Filtered out : [%d] %s",
									campaign.getId(), campaign.getName()));
					continue;
				}

				// The creative strings are compared before resolveCampaign merges the new values
				// into the existing object; ids with a changed creative go into the CHANGED
				// broadcast.
				BuzzCampaign c = campaigns.get(campaign.getId());
				if (c == null) {
				} else {
					if (!campaign
							.getCreative()
							.getCreativeString()
							.equals(c.getCreative().getCreativeString())) {
						updatedIds.add(campaign.getId());
						LogHelper.d(TAG, "creative updated :" + c.toString());
					}
				}

				// Yields the merged existing campaign, the newly added one, or null when the
				// reachedTipu check fails.
				campaign = resolveCampaign(c, campaign);
				if (campaign != null) {
					if (campaign.load(context)) {
						// SDK-backed creatives are marked for lock-screen use before the id is
						// counted as active.
						if (campaign.getCreative() instanceof CreativeSdk) {
							((CreativeSdk) campaign.getCreative())
									.getNativeSdk().setLockScreen(true);
						}
						ids.add(campaign.getId());
					}
				}
			} catch (Throwable e) {
				BetaTestInterface betaTestInterface = BuzzLocker.getInstance()
						.getBetaTestInterface();
				if (betaTestInterface != null) {
					betaTestInterface.ignoredCrashes(currentLogString, e);
				}
				e.printStackTrace();
			}
		}

		// FILLED is sent while nothing is active yet and CHANGED otherwise, with the updated ids
		// only if any; a broadcast goes out even when every entry failed.
		Intent intent;
		if (activeCampaigns.size() == 0) {
			intent = new Intent("com.zenvitec.buzzscreen.sdk.action.ACTION_CAMPAIGN_POOL_FILLED");
		} else {
			intent = new Intent("com.zenvitec.buzzscreen.sdk.action.ACTION_CAMPAIGN_POOL_CHANGED");
			if (!updatedIds.isEmpty()) {
				intent.putExtra("com.zenvitec.buzzscreen.sdk.extra.UPDATED_CAMPAIGN_IDS",
						updatedIds);
			}
		}

		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		return ids;
	}

	/**
	 * Restarts the task only when the period changed or the task is not running, e.g. 600 to 900
	 * calls start(900000), while an unchanged 600 with a running task does nothing.
	 */
	private void updateRequestPeriod(int period) {
		if (period != settings.getRequestPeriod()) {
			LogHelper.d(
					TAG,
					String.format(
							"[periodicTaskManager] period is updated. %d -> %d",
							settings.getRequestPeriod(), period));
			settings.setRequestPeriod(period);
			periodicTaskManager.start(period * 1000);
		} else {
			if (!periodicTaskManager.isRunning()) {
				LogHelper
						.w(TAG,
								"[periodicTaskManager] not running. so restart.");
				periodicTaskManager.start(period * 1000);
			}
		}
	}

	private void stopPeriodicTask() {
		LogHelper.d(TAG, "[periodicTaskManager] stop");
		periodicTaskManager.stop();
	}

	private void cancelPendingRequests() {
		LogHelper.d(TAG, "stopPendingRequests");
		RequestManager.cancelRequests();
		RetrofitFactory.cancelAllRequests();
	}

	public CampaignSettings getSettings() {
		return settings;
	}

	/**
	 * Iterates by index with keyAt because LongSparseArray has no iterator.
	 */
	private void initHourlyImpressions() {
		for (int i = 0; i < campaigns.size(); i++) {
			BuzzCampaign campaign = campaigns.get(campaigns.keyAt(i));
			campaign.initHourlyImps();
		}
	}

	/**
	 * peekOnly is passed straight to the selector; activeCampaigns is rebuilt from the result on
	 * every call, replacing the previous set.
	 */
	ArrayList<BuzzCampaign> fetchActiveCampaigns(boolean peekOnly) {
		ArrayList<BuzzCampaign> actives = displayController.select(campaigns,
				peekOnly);
		activeCampaigns.clear();
		for (BuzzCampaign a : actives) {
			activeCampaigns.append(a.getId(), a);
		}

		return actives;
	}

	/**
	 * Keys are collected first and deleted after the loop, because deleting during the keyAt walk
	 * would shift indices and skip entries.
	 */
	private void removeOldCampaigns(HashSet<Long> newCampaignsIds) {
		ArrayList<Long> campaignsToDelete = new ArrayList<>();
		for (int i = 0; i < campaigns.size(); i++) {
			long key = campaigns.keyAt(i);
			BuzzCampaign campaign = campaigns.get(key);

			if (!newCampaignsIds.contains(key) && campaign != null
					&& !campaign.isPreventRemoveInPool()) {
				campaignsToDelete.add(key);
				campaign.destroy();
			}
		}
		LogHelper.d(TAG, "[removeOldCampaigns] " + campaignsToDelete.toString());
		for (Long id : campaignsToDelete)
			campaigns.delete(id);
	}

	/**
	 * Keys read with getInt or getString are required and throw, aborting the rest; keys read with
	 * opt fall back to the previous or default value. ad_filtering_words is split on commas
	 * without trimming, e.g. "a,b" gives [a, b], and a blank value keeps the previous words. The
	 * listener is notified last, only when every required key was present.
	 */
	private void applySettings(JSONObject settingsJson) throws JSONException {
		settings.setHourlyLimit(settingsJson.getInt("hour_limit"));
		settings.setBaseHourlyLimit(settingsJson.optInt("base_hour_limit",
				settings.getBaseHourlyLimit()));
		settings.setRequestTrigger(settingsJson.getInt("request_trigger"));
		displayController.configure(
				settingsJson.getString("first_display_ratio"),
				settingsJson.getString("page_display_ratio"),
				settingsJson.getInt("page_limit"));

		String webUserAgent = settingsJson.optString("web_ua");
		if (!StringUtils.isEmpty(webUserAgent)) {
			settings.setWebUserAgent(webUserAgent);
			BuzzScreen.getInstance().getPreferenceStore()
					.putStringAndSync("web_user_agent", webUserAgent);
		}

		settings.setShuffleOption(settingsJson.optInt("shuffle_option", 0));
		settings.setEarlyReturnThreshold(settingsJson.optLong(
				"early_return_threshold",
				CampaignSettings.DEFAULT_EARLY_RETURN_THRESHOLD));
		String words = settingsJson.optString("ad_filtering_words");
		if (!StringUtils.isBlank(words)) {
			settings.setAdFilteringWords(Arrays.asList(words.split(",")));
			CampaignFilter.setFilteringWords(settings.getAdFilteringWords());
		}

		if (eventListener != null) {
			eventListener.onCampaignSettingsUpdated(settingsJson);
		}
	}

	/**
	 * A new campaign is stored only if it has not reachedTipu. An existing one is updated in place
	 * first and stays in the map even when it has reached it; the null result keeps its id out of
	 * the active set, so removeOldCampaigns destroys it later unless it is protected.
	 */
	BuzzCampaign resolveCampaign(BuzzCampaign existing, BuzzCampaign incoming) {
		if (existing == null) {
			if (incoming.reachedTipu()) {
				LogHelper.d(TAG, "[reachedTipu] add fail " + incoming.toString());
				return null;
			}
			campaigns.put(incoming.getId(), incoming);

			return incoming;
		} else {
			existing.updateDeserializableAttributes(incoming);
			if (existing.reachedTipu()) {
				LogHelper.d(TAG, "[reachedTipu] update fail " + incoming.toString());
				return null;
			}
			return existing;
		}
	}

	/**
	 * Resets each campaign's hourly impressions and clears the reward manager's participated
	 * campaigns.
	 */
	void initHourly() {
		LogHelper.d(TAG, "initHourly");
		initHourlyImpressions();
		rewardManager.clearParticipatedCampaigns();
	}

	BuzzCampaign getActiveCampaign(long id) {
		return activeCampaigns.get(id);
	}

	/**
	 * Only the active copy is destroyed; when isActiveCampaign is false, the campaign is only
	 * removed from the map.
	 */
	public void removeCampaign(long id, boolean isActiveCampaign) {
		if (isActiveCampaign) {
			BuzzCampaign activeCampaign = activeCampaigns.get(id);
			if (activeCampaign != null) {
				activeCampaign.destroy();
			}
			activeCampaigns.delete(id);
		}
		campaigns.delete(id);
	}

	void setEventListener(EventListener e) {
		eventListener = e;
	}

	/**
	 * Pulls only while the screen is off, so a scheduled refresh does not happen while the user is
	 * on the lock screen.
	 */
	@Override
	public void onPeriodicTaskRun() {
		LogHelper.d(TAG, "onPeriodicTaskRun");
		if (!DeviceUtils.isScreenOn(context))
			pull(null);
	}

	/**
	 * Tells the selector whether the displayed campaign is an ad, for its display-ratio
	 * bookkeeping.
	 */
	void onDisplayFirst(BuzzCampaign campaign) {
		LogHelper.d(TAG, "onDisplayFirst");
		displayController.enqueueConsumed(campaign.isAd());
	}

	/**
	 * Skipped while a request is running; otherwise zeroing lastPullTime lets the trigger check
	 * pass and re-registers the value providers.
	 */
	void refreshStaleAds() {
		if (pullInProgress) {
		} else {
			LogHelper.d(TAG, "refreshStaleAds : pull");
			lastPullTime = 0;
			pull(null);
		}
	}

	/**
	 * Clears both maps without calling destroy on the removed campaigns.
	 */
	void clearCampaigns() {
		resetPullState();
		activeCampaigns.clear();
		campaigns.clear();
	}

	/**
	 * Drops the cached response and zeroes the pull state, so the next pull is not held back by
	 * the trigger or in-progress checks.
	 */
	void resetPullState() {
		AllocCache.clear();
		lastPullTime = 0;
		pullInProgress = false;
	}

	/**
	 * Browser values get a lifetime of 1 * 6 * 3600 = 21600 and the carrier code 12 * 3600 =
	 * 43200, twice as long.
	 */
	private void initValueProviders() {
		valueStore
				.put("installed_browsers",
						new TimedValue(new TimedValue.Supplier() {
							@Override
							public String get() {
								return TextUtils.join(",", PlatformUtils
										.getAllBrowserPackageNames(context));
							}
						}, 1 * 6 * 3600));

		valueStore.put("default_browser",
				new TimedValue(new TimedValue.Supplier() {
					@Override
					public String get() {
						return PlatformUtils
								.getDefaultBrowserPackageName(context);
					}
				}, 1 * 6 * 3600));

		valueStore.put("mcc_mnc", new TimedValue(new TimedValue.Supplier() {
			@Override
			public String get() {
				return DeviceUtils.getMccMnc(context);
			}
		}, 12 * 3600));
	}

	int getCampaignCount() {
		return campaigns.size();
	}
}
