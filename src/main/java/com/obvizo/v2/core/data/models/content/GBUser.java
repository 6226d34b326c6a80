package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A member of a users section: where they are.
 */
public class GBUser extends GBItem {

	private static final long serialVersionUID = 1L;

	private double mLat;
	private double mLng;

	public GBUser(JSONObject json) {
		super(json);
		// 0 when absent or not a number, which cannot be told apart from a real 0.
		mLat = json.optDouble("lat", 0);
		mLng = json.optDouble("lng", 0);
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}
}
