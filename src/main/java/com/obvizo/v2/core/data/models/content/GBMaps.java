/*
 * Builds a place from its JSON object, adding an address and coordinates to the shared item
 * fields.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * A place: its address and coordinates.
 */
public class GBMaps extends GBItem {

	private static final long serialVersionUID = 1L;

	private String mAddress;
	private double mLat;
	private double mLng;

	public GBMaps(JSONObject json) {
		super(json);
		mAddress = json.optString("address");
		// A missing or non-numeric coordinate becomes 0, so such a place shows as 0.0, 0.0.
		mLat = json.optDouble("lat", 0);
		mLng = json.optDouble("lng", 0);
	}

	public String getAddress() {
		return mAddress;
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}
}
