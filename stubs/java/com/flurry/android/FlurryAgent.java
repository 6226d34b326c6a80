// Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent, old static API): only the
// calls StatsManager makes. It sends nothing and keeps what it is given.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	public static String sApiKey;
	public static boolean sReportLocation;
	public static boolean sCaptureUncaughtExceptions;
	public static boolean sLogEvents;
	public static boolean sLogEnabled;
	public static int sLogLevel;
	public static int sPageViews;
	public static int sEndedSessions;
	/** Each logged event: its name, then its parameters. */
	public static final List<Object[]> sEvents = new ArrayList<Object[]>();

	private FlurryAgent() {}

	public static void setReportLocation(boolean reportLocation) {
		sReportLocation = reportLocation;
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		sCaptureUncaughtExceptions = capture;
	}

	public static void setLogEvents(boolean logEvents) {
		sLogEvents = logEvents;
	}

	public static void setLogEnabled(boolean logEnabled) {
		sLogEnabled = logEnabled;
	}

	public static void setLogLevel(int logLevel) {
		sLogLevel = logLevel;
	}

	public static void init(Context context, String apiKey) {
		sApiKey = apiKey;
	}

	public static void onPageView() {
		sPageViews++;
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		sEvents.add(new Object[] {eventName, parameters});
	}

	public static void onEndSession(Context context) {
		sEndedSessions++;
	}
}
