package com.obvizo.v2.core.data.models.content;

/**
 * A picture of a page's gallery: its id and URL.
 */
public class GBItemPhoto {

	private String mId;
	private String mUrl;

	/**
	 * Neither value is checked. Each is kept as given, null included.
	 */
	public GBItemPhoto(String id, String url) {
		mId = id;
		mUrl = url;
	}

	public String getId() {
		return mId;
	}

	public String getUrl() {
		return mUrl;
	}
}
