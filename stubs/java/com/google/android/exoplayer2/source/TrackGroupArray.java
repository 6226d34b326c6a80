/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the track groups type (passed to listeners only).
 */
package com.google.android.exoplayer2.source;

/**
 * The track groups of a source.
 */
public final class TrackGroupArray {
}
