// Stand-in for the Countly Android SDK 15.x (ly.count.android.sdk.Countly): only the calls
// StatsManager makes. It sends nothing and keeps what it is given.
package ly.count.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Countly {

	private static final Countly sInstance = new Countly();

	public String mServerUrl;
	public String mAppKey;
	public int mStarts;
	public int mStops;
	/** Each recorded event: its key, its segmentation and its count. */
	public final List<Object[]> mEvents = new ArrayList<Object[]>();

	public static Countly sharedInstance() {
		return sInstance;
	}

	/**
	 * Nothing is checked here, while Countly throws on a bad server URL or an empty key.
	 */
	public void init(Context context, String serverUrl, String appKey) {
		mServerUrl = serverUrl;
		mAppKey = appKey;
	}

	public void onStart() {
		mStarts++;
	}

	public void onStop() {
		mStops++;
	}

	public void recordEvent(String key, Map<String, String> segmentation, int count) {
		mEvents.add(new Object[] {key, segmentation, count});
	}
}
