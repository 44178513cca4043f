/*
 * Immutable channel record whose fields Gson maps to and from the JSON keys "id", "name" and
 * "logo".
 */
package com.zenvitec.locker;

import com.google.gson.annotations.SerializedName;

public class Channel {
	@SerializedName("id")
	private long channelId;
	@SerializedName("name")
	private String channelName;
	@SerializedName("logo")
	private String channelLogo;

	public Channel(long channelId, String channelName, String channelLogo) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.channelLogo = channelLogo;
	}

	public long getId() {
		return channelId;
	}

	public String getName() {
		return channelName;
	}

	public String getLogo() {
		return channelLogo;
	}
}
