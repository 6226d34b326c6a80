package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A photo: the URL of the full picture.
 */
public class GBPhoto extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mPhotoUrl;

	public GBPhoto(JSONObject json) {
		super(json);
		// Empty, not null, when the JSON has no "photoUrl".
		mPhotoUrl = json.optString("photoUrl");
	}

	public String getPhotoUrl() {
		return mPhotoUrl;
	}
}
