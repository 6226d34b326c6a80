/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the player view, a FrameLayout. Its controller views
 * (exo_progress, exo_position, exo_duration ...) are the children the layout gives it. It keeps the
 * player, the rewind/fast-forward increments (a negative one hides that button) and whether the
 * controller was shown.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Shows a player and its controls.
 */
public class PlayerView extends FrameLayout {

	private SimpleExoPlayer mPlayer;
	private int mRewindIncrementMs = 5000;
	private int mFastForwardIncrementMs = 15000;
	private boolean mControllerShown;

	public PlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPlayer(SimpleExoPlayer player) {
		mPlayer = player;
	}

	public SimpleExoPlayer getPlayer() {
		return mPlayer;
	}

	public void setRewindIncrementMs(int rewindMs) {
		mRewindIncrementMs = rewindMs;
	}

	public void setFastForwardIncrementMs(int fastForwardMs) {
		mFastForwardIncrementMs = fastForwardMs;
	}

	/** Stand-in only: the rewind increment, negative when the button is hidden. */
	public int getRewindIncrementMs() {
		return mRewindIncrementMs;
	}

	/** Stand-in only: the fast-forward increment, negative when the button is hidden. */
	public int getFastForwardIncrementMs() {
		return mFastForwardIncrementMs;
	}

	public void showController() {
		// This stays true once set, while ExoPlayer hides the controller again after its show
		// timeout.
		mControllerShown = true;
	}

	/** Stand-in only: whether showController was called. */
	public boolean isControllerShown() {
		return mControllerShown;
	}
}
