/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the player. It keeps the prepared
 * source, the play-when-ready flag and the listeners, and reports its state changes to the
 * listeners on the main thread as the real player does. It decodes nothing: a prepared source goes
 * from buffering to ready at once and stays at the position last sought (the start before).
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A player that keeps what it is told.
 */
public class SimpleExoPlayer {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Player.EventListener> mListeners = new ArrayList<Player.EventListener>();
	private MediaSource mMediaSource;
	private boolean mPlayWhenReady;
	private int mPlaybackState = Player.STATE_IDLE;
	private long mPositionMs;

	public void prepare(MediaSource mediaSource) {
		mMediaSource = mediaSource;
		setPlaybackState(Player.STATE_BUFFERING);
		setPlaybackState(Player.STATE_READY);
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (mPlayWhenReady != playWhenReady) {
			mPlayWhenReady = playWhenReady;
			report();
		}
	}

	public boolean getPlayWhenReady() {
		return mPlayWhenReady;
	}

	public void addListener(Player.EventListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Reports nothing to the listeners, whereas the real player calls onPositionDiscontinuity and
	 * onSeekProcessed.
	 */
	public void seekTo(long positionMs) {
		mPositionMs = positionMs;
	}

	public long getCurrentPosition() {
		return mPositionMs;
	}

	public void release() {
		mListeners.clear();
	}

	/** Stand-in only: the source given to prepare, null before. */
	public MediaSource getMediaSource() {
		return mMediaSource;
	}

	/** Stand-in only: moves to a state (as decoding would) and reports it. */
	public void setPlaybackState(int playbackState) {
		mPlaybackState = playbackState;
		report();
	}

	private void report() {
		final boolean playWhenReady = mPlayWhenReady;
		final int state = mPlaybackState;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (Player.EventListener listener : new ArrayList<Player.EventListener>(mListeners))
					listener.onPlayerStateChanged(playWhenReady, state);
			}
		});
	}
}
