package com.obvizo.v2.core.data.models.content;

import java.io.Serializable;

/**
 * What the statistics keep of an item of a section: its description and how many times it was
 * viewed, shared, favorited and commented. Made when the item is first viewed, so it counts that
 * view.
 */
public class GBItemForStats implements Serializable {

	private static final long serialVersionUID = 1L;

	private String mId;
	private String mSectionId;
	private String mTitle;
	private String mUrl;
	private String mThumbUrl;
	private String mDate;
	/**
	 * Starts at 1 because the object is made on the first view.
	 */
	private int mNbViews = 1;
	private int mNbSharings;
	private int mNbFavorites;
	private int mNbComments;

	/** origin: the screen the item was seen in (not sent). */
	public GBItemForStats(GBItem item, String sectionId, String origin) {
		mId = item.getId();
		mSectionId = sectionId;
		mTitle = item.getTitle();
		mUrl = item.getUrl();
		mThumbUrl = item.getThumbnail();
		// Kept as the text of epoch seconds, "0" when the item had no date.
		mDate = String.valueOf(item.getDate());
	}

	public String getGBItemId() {
		return mId;
	}

	public String getItemSectionId() {
		return mSectionId;
	}

	public String getGBItemTitle() {
		return mTitle;
	}

	public String getGBItemUrl() {
		return mUrl;
	}

	public String getGBItemThumbUrl() {
		return mThumbUrl;
	}

	/** Epoch seconds. */
	public String getGBItemDate() {
		return mDate;
	}

	public int getItemNbViews() {
		return mNbViews;
	}

	public int getItemNbSharings() {
		return mNbSharings;
	}

	public int getItemNbFavorites() {
		return mNbFavorites;
	}

	public int getItemNbComments() {
		return mNbComments;
	}

	/**
	 * The counters only go up. Nothing here lowers or resets them.
	 */
	public void addItemNbViews() {
		mNbViews++;
	}

	public void addItemNbSharings() {
		mNbSharings++;
	}

	public void addItemNbFavorites() {
		mNbFavorites++;
	}

	public void addItemNbComments() {
		mNbComments++;
	}
}
