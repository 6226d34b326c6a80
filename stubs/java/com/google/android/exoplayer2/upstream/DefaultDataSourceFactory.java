/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the default data source factory; keeps the user agent
 * and the transfer listener.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/**
 * Factory of HTTP/file data sources.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

	private final String mUserAgent;
	private final DefaultBandwidthMeter mListener;

	/**
	 * The context is ignored here, while ExoPlayer's factory keeps it.
	 */
	public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
		mUserAgent = userAgent;
		mListener = listener;
	}

	/** Stand-in only: the user agent given at creation. */
	public String getUserAgent() {
		return mUserAgent;
	}

	/** Stand-in only: the transfer listener given at creation. */
	public DefaultBandwidthMeter getListener() {
		return mListener;
	}
}
