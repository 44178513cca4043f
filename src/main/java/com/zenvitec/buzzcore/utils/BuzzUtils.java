package com.zenvitec.buzzcore.utils;

import android.webkit.WebSettings;

import com.zenvitec.buzzscreen.sdk.BuzzScreen;

public class BuzzUtils {
	public static String checkGenerate(String deviceId, String adId, String unitDeviceToken, String unitId, String campaignId,
			String campaignType, String campaignName, String campaignOwnerId, String campaignIsMedia, int slot, int reward, int baseReward) {
		// Field order and the "buz:" prefix fix the input to the hash, so reordering or adding a
		// field changes every result.
		String hash_data = String.format("buz:%s:%s:%s:%s:%s:%s:%s:%s:%s:%d:%d:%d", deviceId, adId, unitDeviceToken, unitId,
				campaignId, campaignType, campaignName, campaignOwnerId, campaignIsMedia, slot, reward, baseReward);

		return StringUtils.md5HashString(hash_data);
	}

	/**
	 * Return campaign slot time.
	 *
	 * @param shift
	 *            Slot shift.
	 * @return Shifted slot time.
	 */
	public static int getSlotTime(int shift) {
		// The time is floored to the current hour, then moved by shift hours. For example, 7,205 s
		// is hour 2, and a shift of 1 gives 10,800.
		return (int) (((System.currentTimeMillis() / 1000L) / 3600L + shift) * 3600);
	}

	/**
	 * Return common WebSettings used in BuzzScreen.
	 *
	 * @param ws
	 *            A WebSettings to be set to have common values
	 * @return WebSettings to be used in BuzzScreen
	 */
	public static WebSettings getCommonWebSettings(WebSettings ws) {
		String userAgent = BuzzScreen.getInstance().getPreferenceStore().getString("web_user_agent", "");
		// The WebView's own user agent is kept when no stored value exists.
		if (!StringUtils.isEmpty(userAgent)) {
			ws.setUserAgentString(userAgent);
		}
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setDomStorageEnabled(true);
		ws.setJavaScriptEnabled(true);

		return ws;
	}
}
