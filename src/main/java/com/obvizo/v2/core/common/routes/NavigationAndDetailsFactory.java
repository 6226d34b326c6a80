/*
 * Builds the intents that open an item from a list, and every getter but the video one takes the
 * same route. Article, event, map and photo all go through createItemDetailIntent to
 * ItemDetailActivity, with the list, position and section id added by putList. Sound adds the
 * parent service and numeric id to those same extras. Video sends no list, only the URL, a live
 * flag and a flag choosing ExoPlayer.
 */
package com.obvizo.v2.core.common.routes;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundDetailActivity;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the intents that open an item of a list: the detail screens get the whole list and the
 * index, so they can page between the items.
 */
public class NavigationAndDetailsFactory {

	public static Intent createArticleDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
		return createItemDetailIntent(sectionId, items, position, context);
	}

	public static Intent createEventDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
		return createItemDetailIntent(sectionId, items, position, context);
	}

	public static Intent createMapDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
		return createItemDetailIntent(sectionId, items, position, context);
	}

	public static Intent createPhotoDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
		return createItemDetailIntent(sectionId, items, position, context);
	}

	/**
	 * Plays the video at position; HLS (.m3u8), DASH (.mpd) and Smooth Streaming (.ism) URLs go
	 * through ExoPlayer.
	 */
	public static Intent createVideoDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
		// position must index a GBVideo in items; another item type fails this cast.
		GBVideo video = (GBVideo) items.get(position);
		String url = video.getVideoUrl();
		// Only the URL's path is tested, so a query string is ignored. A path of /live/Stream.M3U8
		// followed by a query becomes "/live/stream.m3u8" and matches.
		String path = url == null ? null : Uri.parse(url).getPath();
		// A null URL or one with no path gives "", so the ExoPlayer flag is false.
		path = path == null ? "" : path.toLowerCase();
		Intent intent = new Intent(context, VideoPlayerActivity.class);
		intent.putExtra("player_url", url);
		// .ism is matched anywhere in the path because Smooth Streaming URLs carry more after it,
		// such as /a.ism/Manifest.
		intent.putExtra("exoplayer_enabled", path.endsWith(".m3u8") || path.endsWith(".mpd") || path.contains(".ism"));
		intent.putExtra("is_live", video.isLive());
		return intent;
	}

	/** numericSectionId is the section id as a number, -1 when it is not numeric. */
	public static Intent createSoundDetailIntent(String sectionId, List<GBItem> items, int position, Context context,
			SettingsConstants.Service parentSectionService, int numericSectionId) {
		Intent intent = new Intent(context, SoundDetailActivity.class);
		putList(intent, sectionId, items, position);
		// The service enum travels as a Serializable extra.
		intent.putExtra("service", parentSectionService);
		intent.putExtra("numericSectionId", numericSectionId);
		return intent;
	}

	private static Intent createItemDetailIntent(String sectionId, List<GBItem> items, int position, Context context) {
		Intent intent = new Intent(context, ItemDetailActivity.class);
		putList(intent, sectionId, items, position);
		return intent;
	}

	private static void putList(Intent intent, String sectionId, List<GBItem> items, int position) {
		// The list is copied into an ArrayList so it can go in as a Serializable extra, and later
		// changes to the caller's list do not reach the intent.
		intent.putExtra("items", new ArrayList<GBItem>(items));
		intent.putExtra("position", position);
		intent.putExtra("sectionId", sectionId);
	}
}
