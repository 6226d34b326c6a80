package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.geofence.GBGeofence;

import java.util.List;

/**
 * What the app asks of its data: the items of the backend, the files and pictures they name,
 * and the resources and settings images of the app.
 */
public interface IDataManager {

	void loadItems(String sectionId, ItemsListener listener);

	void loadUsers(String sectionId, int subsection, String sorting, String search, ItemsListener listener);

	void loadItemImage(String url, ImageView imageView, Bitmap placeholder);

	String getItemsAbsoluteUrl(String relativeUrl);

	Drawable getSettingsDrawable(String imageUrl);

	Typeface getTypeface(String fontUrl);

	Drawable getDrawableFromResources(int resId);

	String getStringFromResources(int rawResId);

	long getSettingsTimestamp();

	List<GBGeofence> getGeofences();

	void saveGeofences(List<GBGeofence> geofences);

	/** Hears of a picture fetched for a page. */
	interface ImageListener {
		/**
		 * @param id the picture's id in the page
		 * @param url the local path of the fetched picture
		 */
		void imageRetrieved(String id, String url);
	}

	/** Hears, on the main thread, how a load of items ended. */
	interface ItemsListener {
		void itemsRetrieved(List<GBItem> items);

		void itemsFailed(String message);
	}
}
