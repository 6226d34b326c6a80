/*
 * Stand-in for ExoPlayer 2 (r2.8 API): playback parameters (passed to listeners only).
 */
package com.google.android.exoplayer2;

/**
 * Playback speed and pitch.
 */
public final class PlaybackParameters {
}
