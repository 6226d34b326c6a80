package com.obvizo.v2;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.geofence.GBGeofenceManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.io.IOException;

/**
 * The app's Application: loads the settings at start and counts the started activities, so
 * statistics know when the app goes to the background.
 */
public class GBApplication extends Application {

	private static final String TAG = GBApplication.class.getSimpleName();

	private static final String SETTINGS_ASSET = "settings.json";

	/**
	 * Null until onCreate runs, so getAppContext returns null and getAppResources throws before
	 * then.
	 */
	private static GBApplication mInstance;

	private static int mStartedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		mStartedActivities = 0;

		// Without the asset the app still starts, on an empty settings object.
		String json = "{}";
		try {
			json = Utils.getTextFromStream(getAssets().open(SETTINGS_ASSET));
		} catch (IOException e) {
			GBLog.e(TAG, "no " + SETTINGS_ASSET + " in the assets", e);
		}
		// Settings go in first, because the module check below and every sandbox prefix read them.
		Settings.init(json);

		StatsManager.getInstance().initStats(this);
		if (Settings.isModulePresent(SettingsConstants.ModuleType.GEOPUSH)) {
			GBGeofenceManager.getInstance().initGeofences();
		}
	}

	public static Context getAppContext() {
		return mInstance;
	}

	public static Resources getAppResources() {
		return mInstance.getResources();
	}

	/** settings "sandbox": a test build of the app, which keeps its own preferences and caches. */
	public static boolean isSandboxApp() {
		return Settings.getBoolean(false, "sandbox");
	}

	/** Prefix of the names of preferences and caches, so a sandbox build keeps its own. */
	public static String getSandboxDirPrefix() {
		// The prefix follows the "sandbox" setting, so the two kinds of build use differently
		// named files.
		return isSandboxApp() ? "sandbox_" : "";
	}

	public static String getApiKey() {
		return Settings.getString("", "apiKey");
	}

	public static String getApiSecretKey() {
		return Settings.getString("", "apiSecret");
	}

	/** Called by every activity when it starts. */
	public static void incrementCounter() {
		mStartedActivities++;
	}

	/** Called by every activity when it stops. */
	public static void decrementCounter() {
		mStartedActivities--;
	}

	/** 0 when no activity of the app is started, i.e. the app is in the background. */
	public static int getCounterStateForBackground() {
		return mStartedActivities;
	}
}
