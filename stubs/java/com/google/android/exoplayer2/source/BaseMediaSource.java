/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the base of the media sources. Keeps the URI a source was
 * made for and the data source factory it was given; loads nothing.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Base of the media sources.
 */
public abstract class BaseMediaSource implements MediaSource {

	private final Uri mUri;
	private final DataSource.Factory mDataSourceFactory;

	protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
		mUri = uri;
		mDataSourceFactory = dataSourceFactory;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	/**
	 * Stand-in only: the data source factory the source was made with (for DASH and
	 * SmoothStreaming, the manifest's).
	 */
	public DataSource.Factory getDataSourceFactory() {
		return mDataSourceFactory;
	}
}
