/*
 * Keeps a mini player in a container in step with the sound MusicService holds. showWhilePlaying
 * finds or makes the one holder tied to a container through a view tag, registers it with the
 * service and refreshes it. musicStateChanged then builds, keeps or removes the player view. The
 * container's attach and detach calls add and drop the listener.
 */
package com.obvizo.v2.core.sounds.detail.players;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.sounds.services.MusicService;
import com.obvizo.v2.data.Settings;

/**
 * Shows a {@link SoundPodcastMiniPlayer} in a container while {@link MusicService} holds a sound
 * (playing or paused), and takes it away when the sound stops.
 */
public class SoundMiniPlayerHolder implements MusicService.MusicListener, View.OnAttachStateChangeListener {

	private final FrameLayout mContainer;
	private GBSound mShownSound;

	private SoundMiniPlayerHolder(FrameLayout container) {
		mContainer = container;
	}

	/**
	 * Call from the screen's onResume: shows or hides the mini player now, and from then on as the
	 * playback starts and stops.
	 */
	public static void showWhilePlaying(FrameLayout container) {
		// The tag keeps one holder per container, so calling this at every onResume reuses it and
		// adds no second attach listener. addListener also ignores a listener that is already
		// registered.
		SoundMiniPlayerHolder holder = (SoundMiniPlayerHolder) container.getTag(R.id.media_miniplayer_holder);
		if (holder == null) {
			holder = new SoundMiniPlayerHolder(container);
			container.setTag(R.id.media_miniplayer_holder, holder);
			container.addOnAttachStateChangeListener(holder);
		}
		MusicService.addListener(holder);
		holder.musicStateChanged();
	}

	@Override
	public void musicStateChanged() {
		GBSound sound = MusicService.getCurrentSound();
		if (sound == null) {
			mShownSound = null;
			mContainer.removeAllViews();
			mContainer.setVisibility(View.GONE);
			return;
		}
		// Compared by reference: pausing or resuming the same sound keeps the built player. A
		// different sound object from the service rebuilds the player with that sound's section
		// colours and controls.
		if (sound != mShownSound) {
			mShownSound = sound;
			// Removing the old player detaches it, which makes its SoundPlayerControls drop their
			// own service listener.
			mContainer.removeAllViews();
			Context context = mContainer.getContext();
			String sectionId = MusicService.getCurrentSectionId();
			SoundPodcastMiniPlayer player = new SoundPodcastMiniPlayer(context);
			player.initUI(context, Settings.getGbsettingsSectionsPlayercolor(sectionId),
					Settings.getGbsettingsSectionsMiniplayerbackgroundcolor(sectionId));
			((TextView) player.findViewById(R.id.miniplayer_title)).setText(sound.getTitle());
			new SoundPlayerControls(player, sound, sectionId, R.id.miniplayer_play, R.id.miniplayer_forward,
					R.id.miniplayer_rewind, R.id.miniplayer_seekbar, R.id.miniplayer_start, R.id.miniplayer_end,
					R.id.miniplayer_progress);
			mContainer.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		mContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewAttachedToWindow(View v) {
		MusicService.addListener(this);
		musicStateChanged();
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		MusicService.removeListener(this);
	}
}
