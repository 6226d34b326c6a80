/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the default track selector; keeps its factory.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Track selector built on a selection factory.
 */
public class DefaultTrackSelector extends TrackSelector {

	private final AdaptiveTrackSelection.Factory mFactory;

	public DefaultTrackSelector(AdaptiveTrackSelection.Factory factory) {
		mFactory = factory;
	}

	/** Stand-in only: the factory given at creation. */
	public AdaptiveTrackSelection.Factory getFactory() {
		return mFactory;
	}
}
