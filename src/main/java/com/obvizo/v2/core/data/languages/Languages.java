package com.obvizo.v2.core.data.languages;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;

/**
 * The app's texts, from res/values/languages.xml.
 */
public class Languages {

	public static String getPluginChoosePicture() {
		return get(R.string.lang_plugin_choose_picture);
	}

	public static String getPluginChooseVideo() {
		return get(R.string.lang_plugin_choose_video);
	}

	public static String getChooseInLibrary() {
		return get(R.string.lang_choose_in_library);
	}

	public static String getSelectOrTakePhoto() {
		return get(R.string.lang_select_or_take_photo);
	}

	public static String getPullToRefreshLoading() {
		return get(R.string.lang_pull_to_refresh_loading);
	}

	/** The date and hour pattern (SimpleDateFormat); with an "a" the time is on 12 hours. */
	public static String getGB_DATEHOUR() {
		return get(R.string.lang_gb_datehour);
	}

	/**
	 * Read from the resources on each call, so the text follows the configuration current at that
	 * time.
	 */
	private static String get(int resId) {
		return GBApplication.getAppResources().getString(resId);
	}
}
