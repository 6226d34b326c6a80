package com.obvizo.v2.core.data.links;

import android.app.Activity;

/**
 * Where a link was tapped: the activity that shows it, the link, and the section it is in.
 */
public class GBLinkContextBundle {

	private Activity mActivity;
	private String mUrl;
	private String mSectionId;

	private GBLinkContextBundle(Activity activity, String url, String sectionId) {
		mActivity = activity;
		mUrl = url;
		mSectionId = sectionId;
	}

	/** A link tapped in a web view of the section. */
	public static GBLinkContextBundle createWebviewContext(Activity activity, String url, String sectionId) {
		return new GBLinkContextBundle(activity, url, sectionId);
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getSectionId() {
		return mSectionId;
	}
}
