/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the default DASH chunk source; only its factory,
 * which keeps the data source factory.
 */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Loads DASH chunks.
 */
public final class DefaultDashChunkSource {

	private DefaultDashChunkSource() {
	}

	/**
	 * Makes chunk sources.
	 */
	public static final class Factory {

		private final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		/** Stand-in only: the data source factory given at creation. */
		public DataSource.Factory getDataSourceFactory() {
			return mDataSourceFactory;
		}
	}
}
