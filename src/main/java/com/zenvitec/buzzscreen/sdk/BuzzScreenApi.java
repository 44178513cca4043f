/*
 * Builds and sends the SDK's server calls. A singleton, created by init, wires a Retrofit-backed
 * chain (HTTP client, data source, repository, use case) that is used only for the installed-apps
 * upload. The static methods build a form parameter map with createDefaultParams and queue
 * requests through RequestManager and ApiRequest. The defaults are read from BuzzScreen's
 * singleton and its user profile, so BuzzScreen must be set up before any request is built.
 * requestInit stores the server's device id and then starts a one-time content config pull, whose
 * bookmark and channel merge can post the merged lists back.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.zenvitec.buzzcore.data.RequestCallback;
import com.zenvitec.buzzcore.data.RetrofitFactory;
import com.zenvitec.buzzcore.model.BaseCampaign;
import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.BuzzUtils;
import com.zenvitec.buzzcore.utils.DeviceUtils;
import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.PlatformUtils;
import com.zenvitec.buzzcore.utils.TimeUtils;
import com.zenvitec.buzzcore.utils.params.ParamsBuilder;
import com.zenvitec.buzzcore.utils.params.ParamsInjector;
import com.zenvitec.buzzscreen.sdk.feed.model.FeedContentConfig;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.ParamsInjectorFactory;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsParams;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.model.UpdateInstalledAppsResponse;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.repository.DeviceRepositoryImpl;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.DeviceDataSource;
import com.zenvitec.buzzscreen.sdk.lockscreen.data.source.DeviceDataSourceRetrofit;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.DeviceRepository;
import com.zenvitec.buzzscreen.sdk.lockscreen.domain.usecase.UpdateInstalledAppsUseCase;
import com.zenvitec.buzzscreen.sdk.lockscreen.network.DeviceHttpClient;
import com.zenvitec.buzzscreen.sdk.permission.OverlayPermissionHelper;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvitec.domain.usecase.RequestGetChannelsUseCase;
import com.zenvitec.locker.BuzzCampaign;
import com.zenvitec.locker.LockerRequest;
import retrofit2.Retrofit;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class BuzzScreenApi {

	/**
	 * Callback for requestInit: onSuccess runs after the device id is stored, and onFail runs on a
	 * parse error or a network error.
	 */
	public interface ResponseListener {
		void onSuccess();
		void onFail();
	}

	private Retrofit retrofit;
	private DeviceHttpClient deviceHttpClient;
	private DeviceDataSource deviceDataSource;
	private DeviceRepository deviceRepository;
	private UpdateInstalledAppsUseCase updateInstalledAppsUseCase;

	/**
	 * Set by init and never cleared; getInstance throws until init has run.
	 */
	private static BuzzScreenApi instance;

	/**
	 * Prefix for every endpoint built by getUrl; only changeBaseUrl replaces it, and only in a
	 * test app.
	 */
	private static String BASE_URL = "https://api.example/api/";

	/**
	 * Keeps values that do not change while the process runs (screen size, app version), keyed by
	 * parameter name; only getCachedParam fills it.
	 */
	private static Map<String, String> paramCache = new HashMap<>();

	/**
	 * Builds the chain so the use case calls the repository, which calls the data source, which
	 * calls the Retrofit interface with parameters from ParamsBuilder. The application context is
	 * passed to Retrofit so the client does not hold an Activity.
	 */
	private BuzzScreenApi(Context context){
		retrofit = RetrofitFactory.create(context.getApplicationContext(), false);
		deviceHttpClient = retrofit.create(DeviceHttpClient.class);

		ParamsInjector paramsInjector = ParamsInjectorFactory.createDefault(context);
		ParamsBuilder paramsBuilder = new ParamsBuilder(paramsInjector);
		deviceDataSource = new DeviceDataSourceRetrofit(deviceHttpClient, paramsBuilder);
		deviceRepository = new DeviceRepositoryImpl(deviceDataSource);
		updateInstalledAppsUseCase = new UpdateInstalledAppsUseCase(deviceRepository);
	}

	/**
	 * The second null check inside the lock stops two racing threads from both constructing an
	 * instance; later calls with another context are ignored.
	 */
	public static void init(Context context){
		if (instance == null) {
			synchronized (BuzzScreenApi.class) {
				if (instance == null) {
					instance = new BuzzScreenApi(context);
				}
			}
		}
	}

	/**
	 * Throws instead of creating the instance, because building one needs a Context.
	 */
	public static BuzzScreenApi getInstance(){
		if (instance == null) {
			throw new NullPointerException("Must call init first!");
		}
		return instance;
	}

	/**
	 * Plain concatenation, so each path carries its own trailing slash, as in "init/" or
	 * "content/config/".
	 */
	public static String getUrl(String path) {
		return BASE_URL+path;
	}

	/**
	 * Returns the cached value when present; otherwise computes and caches one for the three known
	 * names. Any other name returns "" without caching. Example: a portrait size of 1080 by 1920
	 * is stored as "1080x1920", and Locale.US keeps the digits ASCII.
	 */
	private static String getCachedParam(String name, Context context) {
		String val = paramCache.get(name);
		if(val!=null) {
			return val;
		}

		switch (name){
			case "resolution":
				Point resolution = DeviceUtils.getPortraitScreenSize(context);
				val = String.format(Locale.US, "%dx%d", resolution.x, resolution.y);
				paramCache.put("resolution", val);
				break;
			case "app_version_code":
				val = Integer.toString(AppUtils.getAppVersionCode(context));
				paramCache.put("app_version_code", val);
				break;
			case "app_version_name":
				val = AppUtils.getAppVersionName(context);
				paramCache.put("app_version_name", val);
				break;
			default:
				val = "";
				break;
		}

		return val;
	}

	/**
	 * Both unit_id here and requestReward's app_id come from getAppKey.
	 */
	static void addAppParams(Context context, Map<String, String> params){
		params.put("sdk_version", Integer.toString(BuildConfig.VERSION_CODE));
		params.put("unit_id", BuzzScreen.getInstance().getAppKey());
		params.put("package", context.getPackageName());
		params.put("app_version_code", getCachedParam("app_version_code", context));
		params.put("app_version_name", getCachedParam("app_version_name", context));
	}

	/**
	 * Context may be null: then resolution and carrier are sent as empty strings, and the battery,
	 * background and overlay keys are left out entirely.
	 */
	static void addDeviceParams(Context context, Map<String, String> params){
		AdvertisingIdManager idManager = BuzzScreen.getInstance().getAdvertisingIdManager();
		params.put("ifa",  idManager.getAdid());
		params.put("is_ifa_limit_ad_tracking_enabled", Boolean.toString(idManager.getIsLimitAdTrackingEnabled()));
		params.put("device_name", DeviceUtils.getDeviceName());
		params.put("device_os", Integer.toString(Build.VERSION.SDK_INT));
		params.put("device_timestamp", Integer.toString(TimeUtils.getCurrentTimestamp()));
		if (context != null) {
			params.put("resolution", getCachedParam("resolution", context));
			params.put("carrier", DeviceUtils.getCarrier(context));
			params.put("is_in_battery_optimizations", String.valueOf(PlatformUtils.isInBatteryOptimizations(context)));
			params.put("is_background_restricted", String.valueOf(PlatformUtils.isBackgroundRestricted(context)));
			params.put("has_overlay_permission", String.valueOf(new OverlayPermissionHelper(context).hasOverlayPermission()));
		} else {
			params.put("resolution", "");
			params.put("carrier", "");
		}
	}

	/**
	 * Reads the profile on every call, so a device id stored by requestInit appears in the next
	 * request built.
	 */
	static void addUserParams(Map<String, String> params) {
		UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
		params.put("unit_device_token", userProfile.getUserId());
		params.put("device_id", Integer.toString(userProfile.getUserDeviceId()));
		params.put("year_of_birth", Integer.toString(userProfile.getBirthYear()));
		params.put("sex", userProfile.getGender());
		params.put("region", userProfile.getRegion());
	}

	/**
	 * Returns a new HashMap on each call, so callers can add endpoint keys; a caller's put
	 * overwrites a default with the same key. The three helpers write disjoint keys, so their
	 * order does not change the result.
	 */
	public static Map<String, String> createDefaultParams(Context context) {
		Map<String, String> params = new HashMap<>();
		addAppParams(context, params);
		addDeviceParams(context, params);
		addUserParams(params);
		return params;
	}

	/**
	 * Posts an impression ("imp") reward for the campaign. The check value is generated from the
	 * same values that are sent in the request, so any sent field changed without recomputing
	 * check will no longer match it.
	 */
	public static void requestReward(Context context, BuzzCampaign campaign) {
		UserProfile userProfile = BuzzScreen.getInstance().getUserProfile();
		String userDeviceId = Integer.toString(userProfile.getUserDeviceId());
		String userAdId = BuzzScreen.getInstance().getAdvertisingIdManager().getAdid();
		String unitDeviceToken = userProfile.getUserId();
		String unitId = BuzzScreen.getInstance().getAppKey();
		String campaignId = Long.toString(campaign.getId());
		String campaignType = campaign.getType();
		String campaignName = campaign.getName();
		String ownerId = campaign.getOwnerIdByString();
		String isMedia = campaign.getIsMediaByString();
		int slot = BuzzUtils.getSlotTime(0);
		int reward = campaign.getLandingPointsWithoutActionPoints();
		int baseReward = campaign.getCalculatedBaseReward();

		// The argument order is part of the checksum input and must stay the same as the order the
		// values are produced above.
		String checksum = BuzzUtils.checkGenerate(
				userDeviceId, userAdId, unitDeviceToken, unitId,
				campaignId, campaignType, campaignName, ownerId, isMedia,
				slot, reward, baseReward);

		Map<String, String> params = createDefaultParams(context);
		params.put("app_id", BuzzScreen.getInstance().getAppKey());
		params.put("device_id", userDeviceId);
		params.put("client_unit_device_token", userProfile.getUserId());
		params.put("campaign_id", campaignId);
		params.put("campaign_type", campaignType);
		params.put("campaign_name", campaignName);
		params.put("campaign_owner_id", ownerId);
		params.put("campaign_is_media", isMedia);
		params.put("slot", Integer.toString(slot));
		params.put("type", "imp");
		params.put("reward", Integer.toString(reward));
		params.put("base_reward", Integer.toString(baseReward));
		params.put("check", checksum);

		// The success handler ignores the body; failures are only logged and are not retried.
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("rewards"),
				null, params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			public void handleResponse(JSONObject response) {
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.e("BuzzScreenApi", "rewards", error);
			}
		}));
	}

	/**
	 * On success it stores the device id, clears need_device_init_for_update, starts the config
	 * pull and then calls onSuccess. A missing "device" object or "id" field throws JSONException,
	 * which leads to onFail.
	 */
	static void requestInit(final Context context, final ResponseListener responseListener) {
		Map<String, String> params = createDefaultParams(context);
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[init] request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("init/"),
				null, params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			public void handleResponse(JSONObject response) {

				try {
					int userDeviceId;
					JSONObject deviceJSONObject = response.getJSONObject("device");
					userDeviceId = deviceJSONObject.getInt("id");
					LogHelper.d("BuzzScreenApi", "[init] device id:" + Integer.toString(userDeviceId));
					BuzzScreen.getInstance().getUserProfile().setUserDeviceId(userDeviceId);
					BuzzScreen.getInstance().getPreferenceStore().putBooleanAndSync("need_device_init_for_update", false);

					// This runs after setUserDeviceId, so the config request's default params
					// carry the new device_id.
					pullContentConfigIfNeeded(context);

					if(responseListener!=null) {
						responseListener.onSuccess();
					}

				} catch (JSONException e) {
					if(responseListener!=null) {
						responseListener.onFail();
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(responseListener!=null) {
					responseListener.onFail();
				}
				LogHelper.e("BuzzScreenApi", "init", error);
				error.printStackTrace();
			}
		}));
	}

	static void requestDeleteUser(final Context context, final BuzzScreen.ApiCallListener callListener) {
		Map<String, String> params = createDefaultParams(context);
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[deleteUser] request params:" + params.toString());
		}

		// When offline, it fails at once with 999 and queues nothing; the params built above are
		// discarded.
		if (!DeviceUtils.isNetworkConnected(context)) {
			callListener.onFail(999);
			return;
		}

		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("delete_device/"),
				null, params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			public void handleResponse(JSONObject response) {
				try {
					int code = response.getInt("code");
					// Only a body code of 200 counts as success, and logout runs before the
					// listener is told. Other codes, parse exceptions and network errors all
					// report 9010.
					if(code == 200) {
						// logout
						BuzzScreen.getInstance().logout();
						if(callListener!=null) {
							callListener.onSuccess();
						}
					}
					else {
						if(callListener!=null) {
							callListener.onFail(9010);
						}
					}
				} catch (Exception e) {
					if(callListener!=null) {
						callListener.onFail(9010);
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(callListener!=null) {
					callListener.onFail(9010);
				}
				LogHelper.e("BuzzScreenApi", "delete_device", error);
				error.printStackTrace();
			}
		}));
	}

	/**
	 * Throttled by stored timestamps. Example: with a last request at 1000 and a period of 86400
	 * it returns until the timestamp reaches 87400. The new time is stored before the upload, so a
	 * failed or empty upload still waits a full period. On success the period is replaced by the
	 * server's value.
	 */
	void updateInstalledApps(final Context context) {
		PreferenceStore preferenceStore = BuzzScreen.getInstance().getPreferenceStore();
		int lastRequestTime = preferenceStore.getInt("installed_app_update_last_request_time", 0);
		int updatePeriod = preferenceStore.getInt("installed_app_update_period", 86400);
		int currentTimestamp = TimeUtils.getCurrentTimestamp();
		if (currentTimestamp < lastRequestTime + updatePeriod) {
			return;
		}

		BuzzScreen.getInstance().getPreferenceStore().putInt("installed_app_update_last_request_time", TimeUtils.getCurrentTimestamp());

		// The installed-apps string is built and sent off the calling thread; an empty string
		// sends nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String installedApps = PlatformUtils.makeInstalledAppsString(context);
				if (TextUtils.isEmpty(installedApps)) {
					return;
				}
				UpdateInstalledAppsParams params = new UpdateInstalledAppsParams();
				params.setInstalledApps(installedApps);
				updateInstalledAppsUseCase.execute(params, new RequestCallback<UpdateInstalledAppsResponse>() {
					@Override
					public void onSuccess(UpdateInstalledAppsResponse response) {
						BuzzScreen.getInstance().getPreferenceStore().putInt("installed_app_update_period", response.getUpdatePeriod());
					}

					@Override
					public void onFailure(Throwable throwable) {
						LogHelper.e("BuzzScreenApi", "updateInstalledApps onFailure: ", throwable);
					}
				});
			}
		}).start();
	}

	/**
	 * Fire-and-forget: the result is only logged.
	 */
	static void callSimpleEvent(Context context, String eventName) {
		Map<String, String> params = createDefaultParams(context);
		params.put("event_name", eventName);
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[callSimpleEvent] request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("event/"),
				null, params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			public void handleResponse(JSONObject response) {
				LogHelper.d("BuzzScreenApi", "[callSimpleEvent] success");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogHelper.e("BuzzScreenApi", "event", error);
			}
		}));
	}

	/**
	 * GET with the ids string added to the defaults; onFinish always precedes onSuccess or onFail.
	 */
	public static void requestGetChannels(Context context, String unfollowingChannelIds,
			final RequestGetChannelsUseCase.ResponseListener responseListener) {
		Map<String, String> params = createDefaultParams(context);
		params.put("ids", unfollowingChannelIds);
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[requestGetChannels] GET request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.GET, getUrl("content/channels/"),
				null, params, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((JSONObject) response);
			}
			public void handleResponse(JSONObject response) {
				if(responseListener!=null) {
					responseListener.onFinish();
					responseListener.onSuccess(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(responseListener!=null) {
					responseListener.onFinish();
					responseListener.onFail();
				}
				LogHelper.e("BuzzScreenApi", "requestGetChannels", error);
			}
		}));
	}

	/**
	 * The flag is set by pullContentConfig's response handler even when the status is not
	 * "success". A network error leaves it false, so a later init pulls again.
	 */
	static void pullContentConfigIfNeeded(Context context) {
		if (BuzzScreen.getInstance().getPreferenceStore().getBoolean("content_config_pulled", false)) {
			return;
		}
		pullContentConfig(context);
	}

	static void pullContentConfig(final Context context) {
		Map<String, String> params = createDefaultParams(context);
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[contentConfig] GET request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.GET, getUrl("content/config/"),
				null, params, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((JSONObject) response);
					}

					public void handleResponse(JSONObject response) {
						try {
							if (LogHelper.isEnabled()) {
								LogHelper.d("BuzzScreenApi", "pullContentConfig onResponse : " + response.toString());
							}

							// optString returns "" for a missing key, so a missing status counts
							// as a failure.
							String status = response.optString("status");
							// Any status other than "success" skips both merges but still marks
							// the config as pulled.
							if (status.equals("success")) {
								// campaign and channel hold JSON text inside a string and are
								// parsed a second time. Split on commas, "2,3" becomes [2, 3],
								// while an empty value becomes a single empty entry.
								String campaignStr = response.optString("campaign");
								if (!TextUtils.isEmpty(campaignStr)) {
									JSONObject jsonObj = new JSONObject(campaignStr);
									String bookmarkString = jsonObj.optString("bookmark");
									if (mergeAndSaveList("bookmarks", FeedContentConfig.getBookmarkList(), Arrays.asList(bookmarkString.split(",")))) {
										postCampaignConfig(context);
									}
								}

								String channelStr = response.optString("channel");
								if (!TextUtils.isEmpty(channelStr)) {
									JSONObject jsonObj = new JSONObject(channelStr);
									String followString = jsonObj.optString("follow");
									String unfollowString = jsonObj.optString("unfollow");
									// both lists are always merged; a sync is posted if either one requires it
									if (mergeAndSaveList("following_channels",
											ChannelConfig.getFollowingList(), Arrays.asList(followString.split(",")))
											| mergeAndSaveList("unfollowing_channels",
											ChannelConfig.getUnfollowingList(), Arrays.asList(unfollowString.split(",")))) {
										postChannelConfig(context);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Also reached after a JSONException, so a malformed body still marks the
						// config as pulled.
						BuzzScreen.getInstance().getPreferenceStore().putBoolean("content_config_pulled", true);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						LogHelper.e("BuzzScreenApi", "pullContentConfig", error);
					}
				}));
	}

	/**
	 * A TreeSet drops duplicates and sorts the strings lexically: local [3, 1] merged with server
	 * [2, 3] is saved as "1,2,3", and "10" sorts before "9". The merge is always saved; the result
	 * is true only when the device already had local entries, which is what triggers a post back.
	 */
	private static boolean mergeAndSaveList(String key, List<String> local, List<String> serverList) {
		SortedSet<String> mergedSet = new TreeSet<>();
		mergedSet.addAll(local);
		mergedSet.addAll(serverList);
		BuzzScreen.getInstance().getPreferenceStore().putString(key, TextUtils.join(",", mergedSet));

		return !local.isEmpty();
	}

	/**
	 * Sends the current follow and unfollow strings as a JSON config of type "channel"; with null
	 * listeners, the response and any error are not observed.
	 */
	static void postChannelConfig(Context context) {
		Map<String, String> params = createDefaultParams(context);
		params.put("type", "channel");
		JSONObject config = new JSONObject();
		try {
			config.put("follow", ChannelConfig.getFollowingString());
			config.put("unfollow", ChannelConfig.getUnfollowingString());
			params.put("config", config.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[contentConfig] POST Channel config request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("content/config/"),
				null, params, null, null));
	}

	/**
	 * Sends the current bookmark string as a JSON config of type "campaign"; like the channel
	 * post, nothing observes the result.
	 */
	public static void postCampaignConfig(Context context) {
		Map<String, String> params = createDefaultParams(context);
		params.put("type", "campaign");
		JSONObject config = new JSONObject();
		try {
			config.put("bookmark", FeedContentConfig.getBookmarkString());
			params.put("config", config.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[contentConfig] POST Campaign config request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("content/config/"),
				null, params, null, null));
	}

	/**
	 * PUTs a JSON body to devices/{id}/config, sending the flag as a string; for example 1 becomes
	 * "1".
	 */
	public static void putUserConfig(Context context, int deviceID, int isVideoAutoplayOn) {
		JSONObject config = new JSONObject();
		try {
			config.put("video_autoplay", String.valueOf(isVideoAutoplayOn));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		LockerRequest.requestApiWithJson(LockerRequest.METHOD_PUT, getUrl("devices/"+deviceID+"/config"), config,
				new com.zenvitec.locker.ResponseListener() {
					@Override
					public void onSuccess(JSONObject response){
						LogHelper.d("BuzzScreenApi", "User configure Success");
					}

					@Override
					public void onError(){
						LogHelper.e("BuzzScreenApi", "putUserConfig", new Exception("User configure error"));
					}
				}, false);
	}

	/**
	 * Pulls the report fields from the campaign; getCreative must return non-null because its
	 * extra data is read unconditionally.
	 */
	public static void reportCampaign(final Context context, BaseCampaign campaign, CampaignReporter.ReportReason reportReason) {

		reportCampaign(context, campaign.getId(), campaign.getName(), campaign.isAd(), campaign.getCreative().getExtraData(), campaign.getAdReportData(), reportReason);
	}

	/**
	 * extraData is added last, so any of its keys overwrite both the defaults and the report
	 * fields with the same name. The reason is sent as its integer value.
	 */
	public static void reportCampaign(final Context context, long campaignId, String campaignName, boolean isAdCampaign, Map<String, String> extraData, String adReportData,
								CampaignReporter.ReportReason reason) {
		Map<String, String> params = createDefaultParams(context);
		params.put("is_ad", Boolean.toString(isAdCampaign));
		params.put("campaign_id", Long.toString(campaignId));
		params.put("campaign_name", campaignName);
		params.put("report_reason", Integer.toString(reason.getValue()));
		params.put("ad_report_data", adReportData);
		if (extraData != null) {
			params.putAll(extraData);
		}
		if (LogHelper.isEnabled()) {
			LogHelper.d("BuzzScreenApi", "[reportCampaign] request params:" + params.toString());
		}
		RequestManager.addToRequestQueue(ApiRequest.makeRequest(ApiRequest.Method.POST, getUrl("report_campaign/"),
				null, params, null, null));
	}

	/**
	 * Takes effect for every URL built afterwards; outside a test app the call is ignored.
	 */
	public static void changeBaseUrl(Context context, String url){
		if(!AppUtils.isTestApp(context)) {
			return;
		}
		BASE_URL = url;
	}

	public static String getBaseUrl(){
		return BASE_URL;
	}
}
