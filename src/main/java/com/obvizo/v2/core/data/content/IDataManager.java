package com.obvizo.v2.core.data.content;

import com.obvizo.v2.core.data.models.content.GBItem;

import java.util.List;

/**
 * The listeners of the app's data (DataManager).
 */
public interface IDataManager {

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
		/**
		 * Called on the main thread with the fetched items, or the saved ones when the fetch
		 * failed. The list may be empty.
		 */
		void itemsRetrieved(List<GBItem> items);

		/**
		 * message is the reason followed by the url in brackets, as in "HTTP 404 (url)".
		 */
		void itemsFailed(String message);
	}
}
