/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the DASH source; keeps its URI, chunk source
 * factory and manifest data source factory (kept as its data source factory).
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of a DASH stream.
 */
public final class DashMediaSource extends BaseMediaSource {

	private final DefaultDashChunkSource.Factory mChunkSourceFactory;

	private DashMediaSource(Uri uri, DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
		super(uri, manifestDataSourceFactory);
		mChunkSourceFactory = chunkSourceFactory;
	}

	/** Stand-in only: the chunk source factory the source was made with. */
	public DefaultDashChunkSource.Factory getChunkSourceFactory() {
		return mChunkSourceFactory;
	}

	/**
	 * Makes DASH sources.
	 */
	public static final class Factory {

		private final DefaultDashChunkSource.Factory mChunkSourceFactory;
		private final DataSource.Factory mManifestDataSourceFactory;

		public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
			// Any value is kept here, even null, while ExoPlayer's factory rejects a null chunk
			// source factory.
			mChunkSourceFactory = chunkSourceFactory;
			mManifestDataSourceFactory = manifestDataSourceFactory;
		}

		public DashMediaSource createMediaSource(Uri uri) {
			return new DashMediaSource(uri, mChunkSourceFactory, mManifestDataSourceFactory);
		}
	}
}
