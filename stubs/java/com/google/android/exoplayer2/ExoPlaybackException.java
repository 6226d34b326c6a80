/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the error a player reports.
 */
package com.google.android.exoplayer2;

/**
 * A playback error.
 */
public final class ExoPlaybackException extends Exception {
}
