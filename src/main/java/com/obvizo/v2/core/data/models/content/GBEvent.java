/*
 * Builds an event from its JSON object, reading the shared item fields first and then its own
 * dates, place and coordinates, which the getters then return unchanged.
 */
package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

/**
 * An event: its dates (epoch seconds), place and coordinates.
 */
public class GBEvent extends GBItem {

	private static final long serialVersionUID = 1L;

	private long mStartDate;
	private long mEndDate;
	private String mPlace;
	private double mLat;
	private double mLng;

	public GBEvent(JSONObject json) {
		super(json);
		// Missing dates read as 0, and ItemDetailActivity.getText takes an end date of 0 to mean
		// the event has no end.
		mStartDate = json.optLong("startDate");
		mEndDate = json.optLong("endDate");
		mPlace = json.optString("place");
		// A missing or non-numeric coordinate falls back to 0.
		mLat = json.optDouble("lat", 0);
		mLng = json.optDouble("lng", 0);
	}

	public long getStartDate() {
		return mStartDate;
	}

	public long getEndDate() {
		return mEndDate;
	}

	public String getPlace() {
		return mPlace;
	}

	public double getLat() {
		return mLat;
	}

	public double getLng() {
		return mLng;
	}
}
