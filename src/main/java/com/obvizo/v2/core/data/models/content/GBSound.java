package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A sound (podcast episode or SoundCloud track): its stream URL.
 */
public class GBSound extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mStreamUrl;

	public GBSound(JSONObject json) {
		super(json);
		// Empty, not null, when the JSON has no "streamUrl".
		mStreamUrl = json.optString("streamUrl");
	}

	public String getStreamUrl() {
		return mStreamUrl;
	}
}
