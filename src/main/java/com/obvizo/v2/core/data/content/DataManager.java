package com.obvizo.v2.core.data.content;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.geofence.GBGeofence;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app's data. Items come from the backend through GBNetworkManager off the main thread and
 * are handed back on the main thread; the last items of each section and every fetched file are
 * kept on disk, so a section that cannot be fetched shows what it showed last.
 * A URL given here is absolute (http, https), a path on the backend (starts with "/"), or a path
 * in the app's assets (anything else).
 */
public class DataManager {

	private static final String TAG = DataManager.class.getSimpleName();

	/** Folder of the fetched files in the cache directory, and name of the DiskCache of items and geofences. */
	private static final String FILES_DIR = "files";
	private static final String CONTENT_CACHE = "content";
	private static final String GEOFENCES_KEY = "geofences";

	private static DataManager sInstance;

	/**
	 * Four daemon threads run the item fetches, picture decodes and file downloads, so they never
	 * keep the process alive. A task beyond four waits in the queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, TAG);
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Decoded pictures of loadItemImage by url, up to an eighth of the memory. */
	private final LruCache<String, Bitmap> mBitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			// Sizes are in bytes, so the limit is in bytes too. With a 256 MB heap, up to 32 MB of
			// pictures are kept.
			return bitmap.getByteCount();
		}
	};

	private final Map<String, Typeface> mTypefaces = new HashMap<String, Typeface>();

	/** Remote files being fetched in the background, so each is fetched once at a time. */
	private final Set<String> mFetching = Collections.synchronizedSet(new HashSet<String>());

	private DataManager() {}

	/**
	 * Made on the first call. Synchronized so that two threads never make two instances.
	 */
	public static synchronized DataManager instance() {
		if (sInstance == null) {
			sInstance = new DataManager();
		}
		return sInstance;
	}

	/* ---------- Items ---------- */

	/**
	 * Fetches the items of a section ({baseUrl}/apiv3/items/{sectionId}/). When the fetch fails,
	 * the items fetched last time are given, or itemsFailed when there are none.
	 */
	public void loadItems(String sectionId, IDataManager.ItemsListener listener) {
		fetchItems(GBLinksManager.getAppBaseURL() + "/apiv3/items/" + encode(sectionId) + "/", "items_" + sectionId, listener);
	}

	/**
	 * Fetches the users of a section for one subsection, sorting and search text
	 * ({baseUrl}/apiv3/users/{sectionId}/?subsection=&sorting=&search=); they are not kept on disk.
	 */
	public void loadUsers(String sectionId, int subsection, String sorting, String search, IDataManager.ItemsListener listener) {
		fetchItems(GBLinksManager.getAppBaseURL() + "/apiv3/users/" + encode(sectionId) + "/?subsection=" + subsection
				+ "&sorting=" + encode(sorting) + "&search=" + encode(search), null, listener);
	}

	/**
	 * A null cacheKey means the answer is neither saved nor replaced by a saved one. error stays
	 * null only when the items were parsed.
	 */
	private void fetchItems(final String url, final String cacheKey, final IDataManager.ItemsListener listener) {
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<GBItem> items = null;
				String error;
				HttpResult result = GBNetworkManager.instance().get(url);
				if (result.is2XX()) {
					try {
						items = parseItems(Utils.getTextFromStream(result.getDownloadStream()));
						error = null;
					} catch (JSONException e) {
						error = "unreadable answer: " + e.getMessage();
					}
				} else {
					error = "HTTP " + result.getStatusCode();
				}

				// A fresh list overwrites the saved one. On failure the saved list stands in, so
				// itemsFailed is only reached when nothing was ever saved under the key.
				if (cacheKey != null) {
					if (items != null) {
						contentCache().saveObject(items, cacheKey);
					} else {
						items = getCachedItems(cacheKey);
					}
				}
				if (items == null) {
					GBLog.w(TAG, url + " : " + error);
				}

				final ArrayList<GBItem> retrieved = items;
				// Built on success too, but only used when retrieved is null, and error is always
				// set then.
				final String message = error + " (" + url + ")";
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (retrieved != null) {
							listener.itemsRetrieved(retrieved);
						} else {
							listener.itemsFailed(message);
						}
					}
				});
			}
		});
	}

	/** The items of {"stat":"ok","items":[...]}; an item of an unknown type is left out. */
	private static ArrayList<GBItem> parseItems(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		// A well-formed answer whose stat is not "ok" counts as unreadable, so the saved items are
		// used instead.
		if (!"ok".equals(root.optString("stat"))) {
			throw new JSONException("stat is " + root.optString("stat"));
		}
		JSONArray array = root.getJSONArray("items");
		ArrayList<GBItem> items = new ArrayList<GBItem>(array.length());
		for (int i = 0; i < array.length(); i++) {
			// fromJson gives null for an unknown type. Skipping it keeps the rest of the list.
			GBItem item = GBItem.fromJson(array.getJSONObject(i));
			if (item != null) {
				items.add(item);
			}
		}
		return items;
	}

	@SuppressWarnings("unchecked")
	private ArrayList<GBItem> getCachedItems(String cacheKey) {
		// Null when nothing was saved under the key.
		return (ArrayList<GBItem>) contentCache().getObject(cacheKey);
	}

	/* ---------- Files and pictures ---------- */

	/**
	 * Shows the placeholder in the view at once, then the picture at the url once it is fetched,
	 * unless the view was given another url meanwhile (a recycled cell).
	 */
	public void loadItemImage(final String url, final ImageView imageView, Bitmap placeholder) {
		// The tag holds the latest url asked of this view. The background result is shown only
		// while the tag still matches.
		imageView.setTag(R.id.data_image_url, url);
		Bitmap cached = url != null ? mBitmaps.get(url) : null;
		imageView.setImageBitmap(cached != null ? cached : placeholder);
		// A picture already in memory is shown at once and nothing is fetched.
		if (cached != null || !Utils.isStringValid(url)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// This runs off the main thread, so a missing copy is downloaded here before
				// decoding.
				final Bitmap bitmap = decodeBitmap(url);
				// A failed decode leaves the placeholder and caches nothing, so the next call
				// tries again.
				if (bitmap == null) {
					return;
				}
				// Cached even when the view has moved on, so the next view asking for this url
				// gets it at once.
				mBitmaps.put(url, bitmap);
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag(R.id.data_image_url))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * The local path of the file at the url, for a page ("file://" + path): the path of the
	 * downloaded copy, or "/android_asset/..." for an asset; null for no url. Off the main thread
	 * a missing copy is downloaded before returning; on the main thread the download starts and
	 * the path is returned at once.
	 */
	public String getItemsAbsoluteUrl(String relativeUrl) {
		if (!Utils.isStringValid(relativeUrl)) {
			return null;
		}
		String remote = remoteUrl(relativeUrl);
		// Neither http(s) nor starting with "/": an asset.
		if (remote == null) {
			return "/android_asset/" + relativeUrl;
		}
		// Off the main thread this waits for the download. On the main thread it only starts it,
		// and the path returned may not exist yet.
		availableFile(remote);
		return localFile(remote).getAbsolutePath();
	}

	/**
	 * A picture of the settings (an asset or a downloaded file); null when there is none yet,
	 * i.e. on the main thread before its download has ended (the download then starts).
	 */
	public Drawable getSettingsDrawable(String imageUrl) {
		if (!Utils.isStringValid(imageUrl)) {
			return null;
		}
		// On the main thread a missing copy gives null here, and its download starts.
		Bitmap bitmap = decodeBitmap(imageUrl);
		return bitmap != null ? new BitmapDrawable(GBApplication.getAppResources(), bitmap) : null;
	}

	/**
	 * The font of a font file (an asset or a downloaded file); Typeface.DEFAULT when there is no
	 * url, the file is not there yet (its download then starts) or it is not a font.
	 */
	public Typeface getTypeface(String fontUrl) {
		if (!Utils.isStringValid(fontUrl)) {
			return Typeface.DEFAULT;
		}
		// The lock guards only the map. Two threads may both create the same font, and the later
		// put replaces the earlier one.
		synchronized (mTypefaces) {
			Typeface typeface = mTypefaces.get(fontUrl);
			if (typeface != null) {
				return typeface;
			}
		}
		Typeface typeface = null;
		String remote = remoteUrl(fontUrl);
		try {
			if (remote == null) {
				typeface = Typeface.createFromAsset(GBApplication.getAppContext().getAssets(), fontUrl);
			} else {
				File file = availableFile(remote);
				if (file != null) {
					typeface = Typeface.createFromFile(file);
				}
			}
		} catch (RuntimeException e) {
			GBLog.w(TAG, "no font in " + fontUrl + ": " + e);
		}
		// DEFAULT is not stored, so a font whose download has not ended is tried again on the next
		// call.
		if (typeface == null) {
			return Typeface.DEFAULT;
		}
		synchronized (mTypefaces) {
			mTypefaces.put(fontUrl, typeface);
		}
		return typeface;
	}

	/* ---------- Resources and settings ---------- */

	public Drawable getDrawableFromResources(int resId) {
		return GBApplication.getAppResources().getDrawable(resId, null);
	}

	/** The text of a raw resource (UTF-8). */
	public String getStringFromResources(int rawResId) {
		return Utils.getTextFromStream(GBApplication.getAppResources().openRawResource(rawResId));
	}

	/** settings "timestamp": when the settings were made (the settings' version); 0 when absent. */
	public long getSettingsTimestamp() {
		// Any Number is accepted, Integer or Long alike. Any other type gives 0.
		Object timestamp = Settings.get("timestamp");
		return timestamp instanceof Number ? ((Number) timestamp).longValue() : 0;
	}

	/* ---------- Geofences ---------- */

	/** The geofences saved last; null when none were ever saved. */
	@SuppressWarnings("unchecked")
	public List<GBGeofence> getGeofences() {
		return (List<GBGeofence>) contentCache().getObject(GEOFENCES_KEY);
	}

	public void saveGeofences(List<GBGeofence> geofences) {
		// Copied into an ArrayList so the saved object is Serializable whatever List was passed.
		contentCache().saveObject(new ArrayList<GBGeofence>(geofences), GEOFENCES_KEY);
	}

	/* ---------- Helpers ---------- */

	private static DiskCache contentCache() {
		// A new DiskCache on each call, on the folder named with the sandbox prefix.
		return new DiskCache(GBApplication.getSandboxDirPrefix() + CONTENT_CACHE);
	}

	/** The url to fetch: an absolute one as it is, a backend path after the base URL, null for an asset path. */
	private static String remoteUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		if (url.startsWith("/")) {
			return GBLinksManager.getAppBaseURL() + url;
		}
		return null;
	}

	/** Where the copy of a remote file is kept: its url's MD5 with the url's extension. */
	private static File localFile(String remoteUrl) {
		File dir = new File(GBApplication.getAppContext().getCacheDir(), GBApplication.getSandboxDirPrefix() + FILES_DIR);
		dir.mkdirs();
		// Query and fragment are dropped only to find the extension. The name hashes the full url,
		// so urls that differ only in their query get separate copies.
		String path = remoteUrl.replaceAll("[?#].*$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		// The extension is kept with its dot when at most 6 characters long. "x/photo.jpeg?s=1"
		// gives ".jpeg", while "x/file.download1" gives none.
		String extension = dot >= 0 && name.length() - dot <= 6 ? name.substring(dot) : "";
		return new File(dir, CryptoHelper.md5(remoteUrl) + extension);
	}

	/** The copy of a remote file, downloaded first when missing; null when it cannot be fetched. Blocks. */
	private static File fetchFile(String remoteUrl) {
		File file = localFile(remoteUrl);
		if (file.exists()) {
			return file;
		}
		HttpResult result = GBNetworkManager.instance().get(remoteUrl);
		if (!result.is2XX()) {
			GBLog.w(TAG, "cannot fetch " + remoteUrl + " : HTTP " + result.getStatusCode());
			return null;
		}
		// Written aside then renamed, so a half-written file is never taken for the copy.
		File part = new File(file.getPath() + "." + Thread.currentThread().getId() + ".part");
		try {
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(result.getBody());
			} finally {
				out.close();
			}
		} catch (IOException e) {
			GBLog.e(TAG, "cannot save " + remoteUrl, e);
			part.delete();
			return null;
		}
		// When the rename fails the part is dropped, and whatever copy is already there is used.
		if (!part.renameTo(file)) {
			part.delete();
		}
		return file.exists() ? file : null;
	}

	private void fetchFileInBackground(final String remoteUrl) {
		// add is false when the url is already being fetched, so no second task is queued.
		if (mFetching.add(remoteUrl)) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					fetchFile(remoteUrl);
					// Removed after each attempt, whether or not it worked, so a later call can
					// try again.
					mFetching.remove(remoteUrl);
				}
			});
		}
	}

	/** The copy of a remote file if it can be had now: on the main thread only one already on disk. */
	private File availableFile(String remoteUrl) {
		File file = localFile(remoteUrl);
		if (file.exists()) {
			return file;
		}
		// The main thread never waits on the network.
		if (isMainThread()) {
			fetchFileInBackground(remoteUrl);
			return null;
		}
		return fetchFile(remoteUrl);
	}

	/** The picture at the url (an asset or the copy of a remote file, see availableFile); null when there is none. */
	private Bitmap decodeBitmap(String url) {
		String remote = remoteUrl(url);
		if (remote == null) {
			return decodeAsset(url);
		}
		File file = availableFile(remote);
		return file != null ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	private static Bitmap decodeAsset(String path) {
		try {
			InputStream in = GBApplication.getAppContext().getAssets().open(path);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			GBLog.w(TAG, "no asset " + path + ": " + e);
			return null;
		}
	}

	private static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	private static void runOnMainThread(Runnable runnable) {
		// Runs after the work already queued on the main thread.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static String encode(String value) {
		try {
			// Null is encoded as "". UTF-8 is always supported, so the catch is not reached.
			// Spaces become "+".
			return URLEncoder.encode(value != null ? value : "", "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
