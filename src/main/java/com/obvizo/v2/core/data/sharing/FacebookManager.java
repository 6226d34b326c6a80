package com.obvizo.v2.core.data.sharing;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.data.Settings;

/**
 * Facebook app-events reporting, on when the settings give a Facebook app id.
 */
public class FacebookManager {

	private static FacebookManager sInstance;

	/**
	 * Made on the first call. Synchronized so that two threads never make two instances.
	 */
	public static synchronized FacebookManager getInstance() {
		if (sInstance == null)
			sInstance = new FacebookManager();
		return sInstance;
	}

	/**
	 * Reports that the app was activated (install and session tracking). Does nothing without a
	 * Facebook app id in the settings.
	 */
	public void activateInstallTracker(Activity activity) {
		String appId = Settings.getGbsettingsFacebookAppid();
		// Without an app id the call is skipped, so nothing at all is reported. Activation goes
		// through the Application, not the activity.
		if (Utils.isStringValid(appId))
			AppEventsLogger.activateApp(activity.getApplication(), appId);
	}
}
