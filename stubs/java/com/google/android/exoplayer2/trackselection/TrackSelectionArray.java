/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the selected tracks type (passed to listeners only).
 */
package com.google.android.exoplayer2.trackselection;

/**
 * The selected tracks.
 */
public final class TrackSelectionArray {
}
