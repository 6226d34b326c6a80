/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the default SmoothStreaming chunk source; only its factory,
 * which keeps the data source factory.
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Loads SmoothStreaming chunks.
 */
public final class DefaultSsChunkSource {

	private DefaultSsChunkSource() {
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
