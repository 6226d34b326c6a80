// Stand-in for the Google Analytics tracker of Play services (com.google.android.gms.analytics.Tracker):
// only the calls StatsManager makes. It keeps each hit it is asked to send.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

	public final String mTrackingId;
	public boolean mAdvertisingIdCollection;
	public String mScreenName;
	/** The hits sent, each with the screen name set at the time under "&cd". */
	public final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
		mAdvertisingIdCollection = enabled;
	}

	public void setScreenName(String screenName) {
		mScreenName = screenName;
	}

	public void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(params);
		if (mScreenName != null) {
			hit.put("&cd", mScreenName);
		}
		mHits.add(hit);
	}
}
