package com.obvizo.v2.core.data.models.settings;

/**
 * An image of the settings: {"imageurl": "...", "colored": true}. A coloured image keeps its own
 * colours; a plain one is tinted.
 */
public class GBSettingsImage {

	private String mImageUrl;
	private boolean mColored;

	public GBSettingsImage(String imageUrl, boolean colored) {
		mImageUrl = imageUrl;
		mColored = colored;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public boolean isColored() {
		return mColored;
	}

	/** Whether there is an image URL. */
	public boolean isValid() {
		// An empty url counts as no image, the same as null.
		return mImageUrl != null && mImageUrl.length() > 0;
	}
}
