/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the SmoothStreaming source; keeps its URI, chunk source
 * factory and manifest data source factory (which may be null).
 */
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of a SmoothStreaming stream.
 */
public final class SsMediaSource implements MediaSource {

	private final Uri mUri;
	private final DefaultSsChunkSource.Factory mChunkSourceFactory;
	private final DataSource.Factory mManifestDataSourceFactory;

	private SsMediaSource(Uri uri, DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
		mUri = uri;
		mChunkSourceFactory = chunkSourceFactory;
		mManifestDataSourceFactory = manifestDataSourceFactory;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	/** Stand-in only: the chunk source factory the source was made with. */
	public DefaultSsChunkSource.Factory getChunkSourceFactory() {
		return mChunkSourceFactory;
	}

	/** Stand-in only: the manifest data source factory the source was made with. */
	public DataSource.Factory getManifestDataSourceFactory() {
		return mManifestDataSourceFactory;
	}

	/**
	 * Makes SmoothStreaming sources.
	 */
	public static final class Factory {

		private final DefaultSsChunkSource.Factory mChunkSourceFactory;
		private final DataSource.Factory mManifestDataSourceFactory;

		public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
			mChunkSourceFactory = chunkSourceFactory;
			mManifestDataSourceFactory = manifestDataSourceFactory;
		}

		public SsMediaSource createMediaSource(Uri uri) {
			return new SsMediaSource(uri, mChunkSourceFactory, mManifestDataSourceFactory);
		}
	}
}
