/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the SmoothStreaming source; keeps its URI, chunk source
 * factory and manifest data source factory (kept as its data source factory).
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of a SmoothStreaming stream.
 */
public final class SsMediaSource extends BaseMediaSource {

	private final DefaultSsChunkSource.Factory mChunkSourceFactory;

	private SsMediaSource(Uri uri, DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
		super(uri, manifestDataSourceFactory);
		mChunkSourceFactory = chunkSourceFactory;
	}

	/** Stand-in only: the chunk source factory the source was made with. */
	public DefaultSsChunkSource.Factory getChunkSourceFactory() {
		return mChunkSourceFactory;
	}

	/**
	 * Makes SmoothStreaming sources.
	 */
	public static final class Factory {

		private final DefaultSsChunkSource.Factory mChunkSourceFactory;
		private final DataSource.Factory mManifestDataSourceFactory;

		public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
			// Any value is kept here, even null, while ExoPlayer's factory rejects a null chunk
			// source factory.
			mChunkSourceFactory = chunkSourceFactory;
			mManifestDataSourceFactory = manifestDataSourceFactory;
		}

		public SsMediaSource createMediaSource(Uri uri) {
			return new SsMediaSource(uri, mChunkSourceFactory, mManifestDataSourceFactory);
		}
	}
}
