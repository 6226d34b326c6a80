package com.obvizo.v2.core.users.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.Utils;

/**
 * The user signed in to the app's API. The app has no sign-in screen, so the user is valid only
 * once a user id has been stored.
 */
public class GBAppApiUser {

	/**
	 * Read from the preferences file only. This class never writes it.
	 */
	private static final String KEY_USER_ID = "GBUserId";

	private static GBAppApiUser sInstance;

	private GBAppApiUser() {}

	public static synchronized GBAppApiUser instance() {
		if (sInstance == null) {
			sInstance = new GBAppApiUser();
		}
		return sInstance;
	}

	/**
	 * The file name carries the sandbox prefix, so each sandbox keeps its own user.
	 */
	private SharedPreferences getPreferences() {
		return GBApplication.getAppContext().getSharedPreferences(
				GBApplication.getSandboxDirPrefix() + "appApiUser", Context.MODE_PRIVATE);
	}

	public boolean isValid() {
		// A missing id reads as null. Validity rests entirely on what Utils.isStringValid says of
		// that value.
		return Utils.isStringValid(getGBUserId());
	}

	public String getGBUserId() {
		return getPreferences().getString(KEY_USER_ID, null);
	}
}
