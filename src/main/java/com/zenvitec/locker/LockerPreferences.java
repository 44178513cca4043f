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
	 * The stored format is "slot:id1,id2,". Ids are appended while the same slot is recorded. A
	 * different slot replaces the whole string. The stored slot must parse as an int, or parseInt
	 * throws.
	 */
	public static void addParticipatedCampaign(int slotTime, String campaignId) {
		String stored = getParticipatedCampaign();
		if (stored.length() > 0) {
			String[] parts = stored.split(":");
			if (Integer.parseInt(parts[0]) == slotTime) {
				PreferenceHelper.putString("participated_campaign", stored + campaignId + ",");
				return;
			}
		}
		PreferenceHelper.putString("participated_campaign",
			String.format(Locale.US, "%d:%s,", slotTime, campaignId));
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
