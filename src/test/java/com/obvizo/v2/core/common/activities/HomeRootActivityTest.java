/*
 * Robolectric tests of the widget lists HomeRootActivity shows for the home or for a section, fed
 * by the local StubServer. start builds the activity and polls the main looper until the list
 * contains every requested widget type. items reads each GBWidgetItem out of the adapter of the
 * list inside R.id.home_content, rows keeps the first item of each type, and tap calls an item's
 * click listener and returns the intent it started.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;
import com.obvizo.v2.core.sounds.detail.activities.SoundDetailActivity;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** With the shipped settings.json and the stand-in backend's data. */
@RunWith(RobolectricTestRunner.class)
public class HomeRootActivityTest {

	/** Starts the screen of the section (the home when null) and waits until its list holds the given widget types. */
	private static HomeRootActivity start(String sectionId, Integer... types) throws Exception {
		// The server must be running before the activity asks for data.
		StubServer.ensureStarted();
		// A null section id is still put in the extra, and the activity then shows the home.
		Intent intent = new Intent().putExtra("sectionId", sectionId);
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		// The loop is skipped when no types are requested; otherwise it polls up to 500 rounds of
		// 10 ms. If the types never appear, the test carries on and fails at its assertions.
		for (int i = 0; types.length > 0 && i < 500 && !rows(activity).keySet().containsAll(Arrays.asList(types)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return activity;
	}

	/** The widget items of the list, in order. */
	private static List<GBWidgetItem> items(HomeRootActivity activity) {
		List<GBWidgetItem> items = new ArrayList<GBWidgetItem>();
		FrameLayout content = (FrameLayout) activity.findViewById(R.id.home_content);
		GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) ((GBRecyclerView) content.getChildAt(0)).getAdapter();
		for (int i = 0; i < adapter.getGBItemsCount(); i++)
			items.add((GBWidgetItem) adapter.getIndicator(i).getObjectData());
		return items;
	}

	/** The first widget item of each type. */
	private static Map<Integer, GBWidgetItem> rows(HomeRootActivity activity) {
		Map<Integer, GBWidgetItem> rows = new HashMap<Integer, GBWidgetItem>();
		for (GBWidgetItem item : items(activity))
			if (!rows.containsKey(item.getWidgetType()))
				rows.put(item.getWidgetType(), item);
		return rows;
	}

	/** Taps the row and gives the intent it started. */
	private static Intent tap(HomeRootActivity activity, GBWidgetItem item) {
		// The listener is called with a new View rather than by clicking a laid-out cell, so the
		// row does not need to be on screen.
		item.getClickListener().onClick(new View(activity));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheWidgetsOfEveryKindAndTheirTapsOpenTheItems() throws Exception {
		// cells of article, event, map, photo and podcast widgets, then video cell, banner, map view, header
		Integer[] types = { 59, 27, 16, 55, 53, 61, 20, 74, 51 };
		// The targets pair by index with the first five types; the rest are checked separately
		// below.
		Class<?>[] targets = { ItemDetailActivity.class, ItemDetailActivity.class, ItemDetailActivity.class, ItemDetailActivity.class, SoundDetailActivity.class };
		HomeRootActivity activity = start(null, types);
		Map<Integer, GBWidgetItem> rows = rows(activity);
		for (int i = 0; i < targets.length; i++) {
			Intent intent = tap(activity, rows.get(types[i]));
			assertEquals(targets[i].getName(), intent.getComponent().getClassName());
			List<?> items = (List<?>) intent.getSerializableExtra("items");
			// The intent carries the whole item list and an index into it, and the item at that
			// index must be the tapped one.
			assertEquals(rows.get(types[i]).getId(), ((GBItem) items.get(intent.getIntExtra("position", -1))).getId());
		}
		Intent video = tap(activity, rows.get(61));
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		// A video row opens the player and passes the video's URL as player_url.
		assertEquals(((GBVideo) rows.get(61).getItem()).getVideoUrl(), video.getStringExtra("player_url"));

		Intent header = tap(activity, rows.get(51));
		assertEquals(HomeRootActivity.class.getName(), header.getComponent().getClassName());
		assertEquals("news", header.getStringExtra("sectionId"));
	}

	@Test
	public void anEventSectionListsItsComingEvents() throws Exception {
		List<String> ids = new ArrayList<String>();
		for (GBWidgetItem item : items(start("events", 27)))
			ids.add(item.getId());
		// e3 and e4 of the stand-in data have ended
		assertEquals(Arrays.asList("e1", "e2"), ids);
	}

	@Test
	public void aSectionWithoutAWidgetsEntryListsItsItems() throws Exception {
		// Settings is global, so it is replaced before start. The settings hold only the base URL
		// of the local server and one PHOTO section with no widgets entry.
		Settings.init("{'baseUrl':'http://127.0.0.1:18080','sections':{'gallery':{'service':'PHOTO'}}}");
		List<String> ids = new ArrayList<String>();
		for (GBWidgetItem item : items(start("gallery", 55)))
			ids.add(item.getId());
		// the grid's lead cell, then the photos
		assertEquals(Arrays.asList("gallery", "g1", "g2", "g3", "g4"), ids);
	}
}
