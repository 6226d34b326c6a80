// Stand-in for the AppsFlyer SDK 4.x (com.appsflyer.AppsFlyerLib): only the call StatsManager makes.
// It sends nothing and keeps the key it is given.
package com.appsflyer;

import android.app.Application;

public class AppsFlyerLib {

	private static final AppsFlyerLib sInstance = new AppsFlyerLib();

	public String mDevKey;

	public static AppsFlyerLib getInstance() {
		return sInstance;
	}

	/**
	 * Ignores the application, which the real SDK uses.
	 */
	public void startTracking(Application application, String devKey) {
		mDevKey = devKey;
	}
}
