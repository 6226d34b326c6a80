/*
 * Shows one sound taken from a list passed in the intent, with a player for it. onCreate reads the
 * extras and fills the title and picture. It then picks the player view from the section's service
 * and colour, and hands that view with the sound to SoundPlayerControls, which joins its buttons
 * to MusicService. Last, it records a detail view for the stats.
 */
package com.obvizo.v2.core.sounds.detail.activities;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBSound;
import com.obvizo.v2.core.data.stats.StatsManager;
import com.obvizo.v2.core.sounds.detail.players.SoundCloudPlayer;
import com.obvizo.v2.core.sounds.detail.players.SoundPlayerControls;
import com.obvizo.v2.core.sounds.detail.players.SoundPodcastPlayer;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;

/**
 * A sound of a list (extras "items", "position", "sectionId", "service"): its title, its picture
 * and the player of the section's kind, SoundCloudPlayer for a SoundCloud section, else
 * SoundPodcastPlayer, in the section's player colour. The player drives MusicService, so the sound
 * goes on after the screen is closed.
 */
public class SoundDetailActivity extends RootActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_detail_activity);

		@SuppressWarnings("unchecked")
		ArrayList<GBItem> items = (ArrayList<GBItem>) getIntent().getSerializableExtra("items");
		// The item at "position" (0 when the extra is absent) must be a GBSound, though the list
		// may hold other kinds of items.
		GBSound sound = (GBSound) items.get(getIntent().getIntExtra("position", 0));
		String sectionId = getIntent().getStringExtra("sectionId");
		SettingsConstants.Service service = (SettingsConstants.Service) getIntent().getSerializableExtra("service");

		((TextView) findViewById(R.id.sound_detail_title)).setText(sound.getTitle());
		DataManager.instance().loadItemImage(sound.getThumbnail(), (ImageView) findViewById(R.id.sound_detail_picture), null);

		// Both players take the same section colour. Only the service extra chooses between them,
		// so a missing or other service gets the podcast player.
		int color = Settings.getGbsettingsSectionsPlayercolor(sectionId);
		RelativeLayout player;
		if (service == SettingsConstants.Service.SOUNDCLOUD) {
			SoundCloudPlayer soundCloudPlayer = new SoundCloudPlayer(this);
			soundCloudPlayer.initUI(this, color);
			player = soundCloudPlayer;
		} else {
			SoundPodcastPlayer podcastPlayer = new SoundPodcastPlayer(this);
			podcastPlayer.initUI(this, color);
			player = podcastPlayer;
		}
		((FrameLayout) findViewById(R.id.sound_detail_player)).addView(player);
		// The controls look up their buttons in the player by these ids when built. They register
		// with MusicService at once, so the current state shows right away.
		new SoundPlayerControls(player, sound, sectionId, R.id.player_play, R.id.player_forward, R.id.player_rewind,
				R.id.player_seekbar, R.id.player_start, R.id.player_end, R.id.player_progress);

		StatsManager.getInstance().checkListAndAddItemForStats(sound, "detail", sectionId);
	}

	@Override
	protected String getPageName() {
		return "SoundDetail";
	}
}
