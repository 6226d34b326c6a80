/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the adaptive track selection factory; keeps its
 * bandwidth meter.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Adaptive track selection.
 */
public final class AdaptiveTrackSelection {

	private AdaptiveTrackSelection() {
	}

	/**
	 * Factory of adaptive selections.
	 */
	public static final class Factory {

		private final DefaultBandwidthMeter mBandwidthMeter;

		public Factory(DefaultBandwidthMeter bandwidthMeter) {
			mBandwidthMeter = bandwidthMeter;
		}

		/** Stand-in only: the meter given at creation. */
		public DefaultBandwidthMeter getBandwidthMeter() {
			return mBandwidthMeter;
		}
	}
}
