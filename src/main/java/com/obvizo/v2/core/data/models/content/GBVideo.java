package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A video: its URL, and whether it is a live stream.
 */
public class GBVideo extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mVideoUrl;
	private boolean mLive;

	public GBVideo(JSONObject json) {
		super(json);
		mVideoUrl = json.optString("videoUrl");
		// False when absent. The strings "true" and "false" are read as well.
		mLive = json.optBoolean("live");
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public boolean isLive() {
		return mLive;
	}
}
