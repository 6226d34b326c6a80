package com.obvizo.v2.core.data.models.content;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An item of a section, as the backend sends it; the subclasses add the fields of each type.
 */
public abstract class GBItem implements Serializable {

	/**
	 * The items are saved as a list. Changing the fields or this value can make the saved lists
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String mId;
	private String mTitle;
	private String mSubtitle;
	private String mUrl;
	private String mThumbnail;
	private long mDate;

	/**
	 * optString gives "" for a missing field, so these getters never return null. The date is 0
	 * when missing.
	 */
	protected GBItem(JSONObject json) {
		mId = json.optString("id");
		mTitle = json.optString("title");
		mSubtitle = json.optString("subtitle");
		mUrl = json.optString("url");
		mThumbnail = json.optString("thumbnail");
		mDate = json.optLong("date");
	}

	/**
	 * The item of the kind its "type" names (article, event, maps, photo, sound, video, user);
	 * null for an unknown type.
	 */
	public static GBItem fromJson(JSONObject json) {
		// The match is exact and case-sensitive: "Article" gives null, and parseItems drops that
		// item.
		String type = json.optString("type");
		if ("article".equals(type)) {
			return new GBArticle(json);
		} else if ("event".equals(type)) {
			return new GBEvent(json);
		} else if ("maps".equals(type)) {
			return new GBMaps(json);
		} else if ("photo".equals(type)) {
			return new GBPhoto(json);
		} else if ("sound".equals(type)) {
			return new GBSound(json);
		} else if ("video".equals(type)) {
			return new GBVideo(json);
		} else if ("user".equals(type)) {
			return new GBUser(json);
		}
		return null;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSubtitle() {
		return mSubtitle;
	}

	/** The item's web link. */
	public String getUrl() {
		return mUrl;
	}

	/** The URL of the item's picture. */
	public String getThumbnail() {
		return mThumbnail;
	}

	/** Epoch seconds. */
	public long getDate() {
		return mDate;
	}
}
