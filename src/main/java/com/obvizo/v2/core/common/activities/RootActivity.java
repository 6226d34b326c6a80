package com.obvizo.v2.core.common.activities;

import android.support.v4.app.FragmentActivity;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.stats.StatsManager;

/**
 * Base of the app's screens: counts the started screens in {@link GBApplication}, starts and stops
 * the statistics as the app comes and goes, and tracks the screen's page view.
 */
public abstract class RootActivity extends FragmentActivity {

	/** Told when the user picks another sorting tab or subsection. */
	public interface SortingChangeListener {
		void notifyChangeSorting(int sortingTabIndex);

		void notifyChangeSubsection(int subsectionIndex);
	}

	/** Name of the screen in the page-view statistics. */
	protected abstract String getPageName();

	@Override
	protected void onStart() {
		// Pairs with decrementCounter in onStop.
		GBApplication.incrementCounter();
		if (!StatsManager.getInstance().getIfStatManagerIsTracking())
			StatsManager.getInstance().startTracking();
		StatsManager.getInstance().startTrackingExternStats(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counted on every resume, so returning to a screen tracks it again.
		StatsManager.getInstance().trackPageView(getPageName());
	}

	@Override
	protected void onStop() {
		// The next screen's onStart runs before this onStop, so moving between screens counts 1,
		// 2, 1 and never reaches 0.
		GBApplication.decrementCounter();
		// Tracking stops when no started screen is left, i.e. the app went to the background.
		if (GBApplication.getCounterStateForBackground() == 0)
			StatsManager.getInstance().stopTracking();
		StatsManager.getInstance().stopTrackingExternStats(this);
		super.onStop();
	}
}
