/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the source of plain media files; keeps its URI and
 * data source factory.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of a progressive file (MP4, MP3 ...).
 */
public final class ExtractorMediaSource extends BaseMediaSource {

	private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		super(uri, dataSourceFactory);
	}

	/**
	 * Makes extractor sources.
	 */
	public static final class Factory {

		private final DataSource.Factory mDataSourceFactory;

		public Factory(DataSource.Factory dataSourceFactory) {
			mDataSourceFactory = dataSourceFactory;
		}

		public ExtractorMediaSource createMediaSource(Uri uri) {
			return new ExtractorMediaSource(uri, mDataSourceFactory);
		}
	}
}
