/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the bandwidth meter (also the transfer listener of
 * data sources). Measures nothing.
 */
package com.google.android.exoplayer2.upstream;

/**
 * Bandwidth meter.
 */
public final class DefaultBandwidthMeter {
}
