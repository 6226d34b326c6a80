/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the track selector base type.
 */
package com.google.android.exoplayer2.trackselection;

/**
 * Selects the tracks a player plays.
 */
public abstract class TrackSelector {
}
