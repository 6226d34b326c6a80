package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;

import java.util.LinkedHashMap;

/**
 * The "GalleryPicture" object of the article page. When a gallery picture cannot be shown from the
 * local cache, the page's fadeIn asks for it here; the picture is fetched off the main thread and
 * the listener gets its local path on the main thread. Each picture is asked for once.
 */
public class OpenPhotoJavascriptInterface {

	private static final String TAG = OpenPhotoJavascriptInterface.class.getSimpleName();

	private final Activity mActivity;
	private final LinkedHashMap<String, String> mPhotos;
	private final IDataManager.ImageListener mListener;

	public OpenPhotoJavascriptInterface(Activity activity, LinkedHashMap<String, String> photos, IDataManager.ImageListener listener) {
		mActivity = activity;
		mPhotos = photos;
		mListener = listener;
	}

	/**
	 * Fetches the gallery picture with this id; an unknown or already asked id does nothing.
	 */
	@JavascriptInterface
	public void loadPicture(final String id) {
		// Called from the page on a WebView thread, not the main thread.
		final String url;
		// Locked because the map may also be used from other threads.
		synchronized (mPhotos) {
			// Removing the entry makes each id served once; a second call finds null.
			url = mPhotos.remove(id);
		}
		if (url == null) {
			return;
		}
		GBLog.d(TAG, "Fetching gallery picture " + id + " : " + url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The fetch may go to network or disk, so it runs on its own thread.
				final String path = DataManager.instance().getItemsAbsoluteUrl(url);
				// The listener changes views, so it is called on the UI thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mListener.imageRetrieved(id, path);
					}
				});
			}
		}).start();
	}
}
