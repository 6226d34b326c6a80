/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the timeline type (passed to listeners only).
 */
package com.google.android.exoplayer2;

/**
 * The structure of the media being played.
 */
public class Timeline {
}
