/*
 * Stand-in for ExoPlayer 2 (r2.8 API): a media source. Each kind of source is its own class
 * and keeps the URI it was made for; none loads anything.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Media a player can prepare.
 */
public interface MediaSource {

	/** Stand-in only: the URI the source was made for. */
	Uri getUri();
}
