package com.zenvitec.locker;

import java.util.Locale;

/**
 * Preference getters / setters for SharedPreferences
 */

class LockerPreferences {

	public static int getLastBaseInitTime() {
		return PreferenceHelper.getInt("last_base_init_time", 0);
	}
	public static void setLastBaseInitTime(int lastBaseInitTime) {
		PreferenceHelper.putInt("last_base_init_time", lastBaseInitTime);
	}

	public static int getBaseInitPeriod() {
		// Default init period is one hour (3600 seconds).
		return PreferenceHelper.getInt("base_init_period", 3600);
	}
	public static void setBaseInitPeriod(int baseInitPeriod) {
		PreferenceHelper.putInt("base_init_period", baseInitPeriod);
	}


	public static int getAutoRewardCounter() {
		return PreferenceHelper.getInt("auto_reward_received_counter", 0);
	}
	public static void setAutoRewardCounter(int autoRewardCounter) {
		PreferenceHelper.putInt("auto_reward_received_counter", autoRewardCounter);
	}


	public static String getParticipatedCampaign() {
		return PreferenceHelper.getString("participated_campaign", "");
	}
	/**
	 * The stored format is "id:time1,time2,". Times are appended while the same campaign is
	 * recorded. A different id replaces the whole string. The id must parse as an int, or parseInt
	 * throws.
	 */
	public static void addParticipatedCampaign(int campaignId, String time) {
		String p = getParticipatedCampaign();
		if (p.length() > 0) {
			String[] c = p.split(":");
			if (Integer.parseInt(c[0]) == campaignId) {
				PreferenceHelper.putString("participated_campaign", p + time + ",");
				return;
			}
		}
		PreferenceHelper.putString("participated_campaign",
			String.format(Locale.US, "%d:%s,", campaignId, time));
	}


	/**
	 * Both values are written in one synchronous commit, so a reader never sees one updated
	 * without the other.
	 */
	public static void saveInitState(int initTime, int autoRewardCounter) {
		PreferenceHelper.getPreferences().edit()
			.putInt("last_base_init_time", initTime)
			.putInt("auto_reward_received_counter", autoRewardCounter)
			.commit();
	}

}
