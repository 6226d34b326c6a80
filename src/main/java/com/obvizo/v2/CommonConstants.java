package com.obvizo.v2;

/**
 * Constants of this app build.
 */
public class CommonConstants {

	/** The app's id at the backend. */
	public static final String APP_ID = "1001";

	/** Name of the statistics SharedPreferences file, after GBApplication.getSandboxDirPrefix(). */
	public static final String STAT_SHARED_PREFERENCES = "stats_preferences";

	/** Scheme of the app's own links: arannau://sectionId opens that section. */
	public static final String DEEP_LINKING_CUSTOM_SCHEME = "arannau://";
}
