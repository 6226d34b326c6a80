/*
 * Calls the NavigationAndDetailsFactory methods with items parsed by GBItem.fromJson and checks
 * each returned Intent: the target activity class and the extras it carries. Article, event, map
 * and photo intents share one target and one set of extras. Video intents go to the player with an
 * ExoPlayer flag chosen from the URL. Sound intents carry the streaming service and a numeric
 * section id.
 */
package com.obvizo.v2.core.common.routes;

import android.app.Application;
import android.content.Intent;

import com.obvizo.v2.core.common.activities.VideoPlayerActivity;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundDetailActivity;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NavigationAndDetailsFactoryTest {

	private final Application mApp = RuntimeEnvironment.getApplication();

	/**
	 * Builds an item from a JSON object with only type, id and one more field; key names the field
	 * that kind needs, such as content for an article or videoUrl for a video.
	 */
	private static GBItem item(String type, String id, String key, Object value) throws Exception {
		return GBItem.fromJson(new JSONObject().put("type", type).put("id", id).put(key, value));
	}

	@Test
	public void articlesEventsPlacesAndPhotosOpenThePagingDetail() throws Exception {
		// The list mixes an article and a photo, and the same list goes to all four methods;
		// position 1 selects the photo.
		List<GBItem> items = Arrays.asList(item("article", "a", "content", "<p>A</p>"), item("photo", "p", "photoUrl", "x"));
		Intent[] intents = {
				NavigationAndDetailsFactory.createArticleDetailIntent("news", items, 1, mApp),
				NavigationAndDetailsFactory.createEventDetailIntent("news", items, 1, mApp),
				NavigationAndDetailsFactory.createMapDetailIntent("news", items, 1, mApp),
				NavigationAndDetailsFactory.createPhotoDetailIntent("news", items, 1, mApp) };
		for (Intent intent : intents) {
			assertEquals(ItemDetailActivity.class.getName(), intent.getComponent().getClassName());
			// The whole list travels in the intent, not just the selected item, and position picks
			// the entry within it.
			assertEquals(items, intent.getSerializableExtra("items"));
			assertEquals(1, intent.getIntExtra("position", -1));
			assertEquals("news", intent.getStringExtra("sectionId"));
		}
	}

	@Test
	public void videosPlayWithExoPlayerOnlyForStreams() throws Exception {
		// The first three URLs end in HLS, DASH and Smooth Streaming manifest forms. The last is
		// an mp4 whose query string merely contains .mpd and is expected false, so matching .mpd
		// anywhere in the string would fail this case.
		String[] urls = { "http://h/a.m3u8", "http://h/a.mpd", "http://h/a.ism/Manifest", "http://h/a.mp4?x=.mpd" };
		boolean[] exo = { true, true, true, false };
		for (int i = 0; i < urls.length; i++) {
			List<GBItem> items = Arrays.asList(item("video", "v", "videoUrl", urls[i]));
			Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent("videos", items, 0, mApp);
			assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(urls[i], intent.getStringExtra("player_url"));
			// The default given to getBooleanExtra is the opposite of the expected value, so a
			// missing extra fails instead of passing by default; the URL serves as the failure
			// message.
			assertEquals(urls[i], exo[i], intent.getBooleanExtra("exoplayer_enabled", !exo[i]));
		}
		// This item has no id and sets live to true; the default of false below again stops an
		// absent is_live extra from passing.
		JSONObject live = new JSONObject().put("type", "video").put("videoUrl", "http://h/l.m3u8").put("live", true);
		Intent intent = NavigationAndDetailsFactory.createVideoDetailIntent("videos", Arrays.asList(GBItem.fromJson(live)), 0, mApp);
		assertEquals(true, intent.getBooleanExtra("is_live", false));
	}

	@Test
	public void soundsOpenTheSoundDetailWithTheSectionService() throws Exception {
		List<GBItem> items = Arrays.asList(item("sound", "s", "streamUrl", "http://h/s.mp3"));
		// The string section id and the numeric one are passed separately, both as 12, and each is
		// checked in its own extra.
		Intent intent = NavigationAndDetailsFactory.createSoundDetailIntent("12", items, 0, mApp, SettingsConstants.Service.SOUNDCLOUD, 12);
		assertEquals(SoundDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(items, intent.getSerializableExtra("items"));
		assertEquals(SettingsConstants.Service.SOUNDCLOUD, intent.getSerializableExtra("service"));
		assertEquals(12, intent.getIntExtra("numericSectionId", -1));
		assertEquals("12", intent.getStringExtra("sectionId"));
	}
}
