// Stand-in for the AT Internet SDK (com.atinternet.tracker.Tracker): only the calls StatsManager
// makes. It sends nothing and keeps its configuration, the screen views and the navigation gestures.
package com.atinternet.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tracker {

	public final HashMap<String, Object> mConfig = new HashMap<String, Object>();
	/** The names of the screens sent. */
	public final List<String> mScreenViews = new ArrayList<String>();
	/** Each gesture sent: name, chapter 1, chapter 2. */
	public final List<String[]> mNavigations = new ArrayList<String[]>();

	public Tracker(Context context) {
	}

	/**
	 * Ignores override and always merges; the real tracker replaces the whole configuration when
	 * override is true.
	 */
	public void setConfig(HashMap<String, Object> config, boolean override, SetConfigCallback callback) {
		mConfig.putAll(config);
		callback.setConfigEnd();
	}

	public Screens Screens() {
		return new Screens();
	}

	public Gestures Gestures() {
		return new Gestures();
	}

	public class Screens {
		public Screen add(String name) {
			return new Screen(name);
		}
	}

	public class Screen {
		private final String mName;

		Screen(String name) {
			mName = name;
		}

		public void sendView() {
			mScreenViews.add(mName);
		}
	}

	public class Gestures {
		public Gesture add(String name, String chapter1, String chapter2) {
			return new Gesture(new String[] {name, chapter1, chapter2});
		}
	}

	public class Gesture {
		private final String[] mNames;

		Gesture(String[] names) {
			mNames = names;
		}

		public void sendNavigation() {
			mNavigations.add(mNames);
		}
	}
}
