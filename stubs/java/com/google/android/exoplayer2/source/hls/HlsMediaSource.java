/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the HLS source; keeps its URI and data source factory.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of an HLS stream.
 */
public final class HlsMediaSource implements MediaSource {

	private final Uri mUri;
	private final DataSource.Factory mDataSourceFactory;

	private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		mUri = uri;
		mDataSourceFactory = dataSourceFactory;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	/** Stand-in only: the data source factory the source was made with. */
	public DataSource.Factory getDataSourceFactory() {
		return mDataSourceFactory;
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
