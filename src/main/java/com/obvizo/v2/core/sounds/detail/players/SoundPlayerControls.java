package com.obvizo.v2.core.sounds.detail.players;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.services.MusicService;

import java.util.Locale;

/**
 * Joins the controls of a player view to {@link MusicService} for one sound: play/pause, rewind,
 * forward and the seek bar drive the service, and the times, the seek bar, the play/pause image
 * (selected = playing) and the loading spinner follow the playback while the view is attached.
 */
public class SoundPlayerControls implements MusicService.MusicListener, View.OnAttachStateChangeListener {

	/** Step of the rewind and forward buttons. */
	private static final int SKIP_MS = 15000;
	/** Refresh period of the times while playing. */
	private static final long TICK_MS = 500;

	private final View mRoot;
	private final GBSound mSound;
	private final String mSectionId;
	private final ImageButton mPlay;
	private final ImageButton mForward;
	private final ImageButton mRewind;
	private final SeekBar mSeekBar;
	private final TextView mStart;
	private final TextView mEnd;
	private final View mProgress;

	/**
	 * A single Runnable, so removeCallbacks can always find and cancel the pending tick.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			musicStateChanged();
		}
	};

	/**
	 * The ids are those of the player's layout: play, forward, rewind, seek bar, start and end
	 * times, loading spinner.
	 */
	public SoundPlayerControls(View root, GBSound sound, String sectionId, int playId, int forwardId, int rewindId,
			int seekBarId, int startId, int endId, int progressId) {
		// All ten views must exist in root, or the casts and listener calls below fail.
		mRoot = root;
		mSound = sound;
		mSectionId = sectionId;
		mPlay = (ImageButton) root.findViewById(playId);
		mForward = (ImageButton) root.findViewById(forwardId);
		mRewind = (ImageButton) root.findViewById(rewindId);
		mSeekBar = (SeekBar) root.findViewById(seekBarId);
		mStart = (TextView) root.findViewById(startId);
		mEnd = (TextView) root.findViewById(endId);
		mProgress = root.findViewById(progressId);

		mPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping play on the loaded sound pauses or resumes it. Tapping play on any other
				// sound replaces what the service holds.
				if (isCurrent())
					MusicService.togglePause();
				else
					MusicService.play(v.getContext(), mSound, mSectionId);
			}
		});
		mForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// seekTo clamps the target into the sound and does nothing until the sound is
				// ready. Forward 15 s from 1:50 of a 2:00 sound lands on 2:00.
				MusicService.seekTo(MusicService.getPosition() + SKIP_MS);
				musicStateChanged();
			}
		});
		mRewind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MusicService.seekTo(MusicService.getPosition() - SKIP_MS);
				// A refresh right away, since a seek alone does not notify listeners.
				musicStateChanged();
			}
		});
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the user's drags seek. setProgress in musicStateChanged also fires this,
				// but with fromUser false.
				if (fromUser && isCurrent())
					MusicService.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Registered at once and again on every attach. Until a detach, updates come while the
		// view is off screen too.
		root.addOnAttachStateChangeListener(this);
		MusicService.addListener(this);
		musicStateChanged();
	}

	/** Whether the service holds this sound. */
	private boolean isCurrent() {
		GBSound current = MusicService.getCurrentSound();
		// Compared by id, not reference, because the service holds its own copy of the sound.
		return current != null && TextUtils.equals(current.getId(), mSound.getId());
	}

	@Override
	public void musicStateChanged() {
		boolean current = isCurrent();
		// While another sound, or none, is loaded, everything reads as stopped at 0:00 with
		// seeking disabled.
		boolean preparing = current && MusicService.isPreparing();
		boolean playing = current && MusicService.isPlaying();
		int position = current ? MusicService.getPosition() : 0;
		int duration = current ? MusicService.getDuration() : 0;

		mPlay.setSelected(playing);
		mPlay.setVisibility(preparing ? View.INVISIBLE : View.VISIBLE);
		mProgress.setVisibility(preparing ? View.VISIBLE : View.GONE);
		mForward.setEnabled(current && !preparing);
		mRewind.setEnabled(current && !preparing);
		mSeekBar.setEnabled(current && !preparing);
		// setMax comes before setProgress so that the position is not clipped by the previous
		// duration.
		mSeekBar.setMax(duration);
		mSeekBar.setProgress(position);
		mStart.setText(formatTime(position));
		mEnd.setText(formatTime(duration));

		// At most one tick is ever pending. It keeps rescheduling itself every 500 ms only while
		// playing.
		mRoot.removeCallbacks(mTick);
		if (playing)
			mRoot.postDelayed(mTick, TICK_MS);
	}

	/** m:ss, or h:mm:ss from an hour. */
	private static String formatTime(int ms) {
		// The time is truncated to whole seconds. 75000 ms gives "1:15" and 3725000 ms gives
		// "1:02:05".
		int seconds = ms / 1000;
		if (seconds >= 3600)
			return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		MusicService.addListener(this);
		musicStateChanged();
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		MusicService.removeListener(this);
		// Stops the tick, so a detached view is no longer refreshed.
		mRoot.removeCallbacks(mTick);
	}
}
