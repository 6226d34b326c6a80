/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the DASH source; keeps its URI, chunk source
 * factory and manifest data source factory (which may be null).
 */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Source of a DASH stream.
 */
public final class DashMediaSource implements MediaSource {

	private final Uri mUri;
	private final DefaultDashChunkSource.Factory mChunkSourceFactory;
	private final DataSource.Factory mManifestDataSourceFactory;

	private DashMediaSource(Uri uri, DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
		mUri = uri;
		mChunkSourceFactory = chunkSourceFactory;
		mManifestDataSourceFactory = manifestDataSourceFactory;
	}

	@Override
	public Uri getUri() {
		return mUri;
	}

	/** Stand-in only: the chunk source factory the source was made with. */
	public DefaultDashChunkSource.Factory getChunkSourceFactory() {
		return mChunkSourceFactory;
	}

	/** Stand-in only: the manifest data source factory the source was made with. */
	public DataSource.Factory getManifestDataSourceFactory() {
		return mManifestDataSourceFactory;
	}

	/**
	 * Makes DASH sources.
	 */
	public static final class Factory {

		private final DefaultDashChunkSource.Factory mChunkSourceFactory;
		private final DataSource.Factory mManifestDataSourceFactory;

		public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
			mChunkSourceFactory = chunkSourceFactory;
			mManifestDataSourceFactory = manifestDataSourceFactory;
		}

		public DashMediaSource createMediaSource(Uri uri) {
			return new DashMediaSource(uri, mChunkSourceFactory, mManifestDataSourceFactory);
		}
	}
}
