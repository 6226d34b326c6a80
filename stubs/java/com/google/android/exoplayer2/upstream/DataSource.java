/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the data source type and its factory type.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Reads media data.
 */
public interface DataSource {

	/**
	 * Makes data sources.
	 */
	interface Factory {
	}
}
