// Stand-in for Google Analytics of Play services (com.google.android.gms.analytics.GoogleAnalytics):
// only the calls StatsManager makes. It sends nothing and keeps its trackers.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	public int mLocalDispatchPeriod;
	public final List<Tracker> mTrackers = new ArrayList<Tracker>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	public Tracker newTracker(String trackingId) {
		Tracker tracker = new Tracker(trackingId);
		mTrackers.add(tracker);
		return tracker;
	}

	public void setLocalDispatchPeriod(int seconds) {
		mLocalDispatchPeriod = seconds;
	}
}
