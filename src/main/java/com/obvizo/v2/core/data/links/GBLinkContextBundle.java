package com.obvizo.v2.core.data.links;

import android.app.Activity;

/**
 * Where a link was tapped: the activity that shows it (all GBLinksManager needs to handle it).
 */
public class GBLinkContextBundle {

	private Activity mActivity;

	/**
	 * Private: a bundle is only made through the create methods, which say where the link was
	 * tapped.
	 */
	private GBLinkContextBundle(Activity activity) {
		mActivity = activity;
	}

	/** A link tapped in a web view of the section. */
	public static GBLinkContextBundle createWebviewContext(Activity activity, String url, String sectionId) {
		return new GBLinkContextBundle(activity);
	}

	public Activity getActivity() {
		return mActivity;
	}
}
