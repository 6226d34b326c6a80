/*
 * Stand-in for the Facebook SDK's app-events logger (AppEventsLogger.activateApp). It sends
 * nothing; it keeps the app ids it was activated with, so a run can show what the app reported.
 */
package com.facebook.appevents;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Logs app events.
 */
public class AppEventsLogger {

	private static final List<String> sActivations = new ArrayList<String>();

	private AppEventsLogger() {
	}

	public static void activateApp(Application application, String applicationId) {
		sActivations.add(applicationId);
	}

	/** Stand-in only: the app ids given to activateApp, in order. */
	public static List<String> getActivations() {
		return sActivations;
	}
}
