package com.obvizo.v2.data.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obvizo.v2.data.Settings;

/**
 * The app's own house ad of a section, read from {@code sections[id].ad} in the settings
 * ({@code title}, {@code calltoaction}, {@code imageurl}, {@code clickurl}, {@code position}).
 */
public class GBNativeAd {

	private final String mTitle;
	private final String mCallToAction;
	private final String mImageUrl;
	private final String mClickUrl;
	private final int mPosition;

	private GBNativeAd(String title, String callToAction, String imageUrl, String clickUrl, int position) {
		mTitle = title;
		mCallToAction = callToAction;
		mImageUrl = imageUrl;
		mClickUrl = clickUrl;
		mPosition = position;
	}

	/**
	 * The house ad of a section, or null when its settings have no ad.
	 */
	public static GBNativeAd fromSettings(String sectionId) {
		// Any non-null value under "ad", even a string, gives an ad whose fields all take their
		// defaults.
		if (Settings.get("sections", sectionId, "ad") == null)
			return null;
		// The title and call to action default to "", the image and click URLs to null, and the
		// position to 0, the first cell.
		return new GBNativeAd(Settings.getString("", "sections", sectionId, "ad", "title"),
				Settings.getString("", "sections", sectionId, "ad", "calltoaction"),
				Settings.getString(null, "sections", sectionId, "ad", "imageurl"),
				Settings.getString(null, "sections", sectionId, "ad", "clickurl"),
				Settings.getInt(0, "sections", sectionId, "ad", "position"));
	}

	public String getTitle() {
		return mTitle;
	}

	public String getCallToAction() {
		return mCallToAction;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	/**
	 * Index of the ad among the list's cells (0 = first).
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * A tap on the view opens the click URL.
	 */
	public void registerViewForClick(View view) {
		// Replaces any click listener the view had.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mClickUrl)));
			}
		});
	}
}
