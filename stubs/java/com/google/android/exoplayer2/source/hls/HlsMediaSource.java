/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the HLS source; keeps its URI and data source factory.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of an HLS stream.
 */
public final class HlsMediaSource extends BaseMediaSource {

	private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		super(uri, dataSourceFactory);
	}

	/**
	 * Makes HLS sources.
	 */
	public static final class Factory {

		private final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		public HlsMediaSource createMediaSource(Uri uri) {
			return new HlsMediaSource(uri, mDataSourceFactory);
		}
	}
}
