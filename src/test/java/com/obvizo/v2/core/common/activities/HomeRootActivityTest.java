package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.articles.list.fragments.ArticleListFragment;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBVideo;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;
import com.obvizo.v2.core.forms.fragments.FormFragment;
import com.obvizo.v2.core.sounds.detail.activities.SoundDetailActivity;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.widgets.GBWidgetItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeRootActivityTest {

	/** Starts the screen of the section (the home when null) and waits until its list holds the given widget types. */
	private static HomeRootActivity start(String sectionId, Integer... types) throws Exception {
		StubServer.ensureStarted();
		Intent intent = new Intent();
		if (sectionId != null)
			intent.putExtra("sectionId", sectionId);
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		for (int i = 0; types.length > 0 && i < 500 && !rows(activity).keySet().containsAll(java.util.Arrays.asList(types)); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The first widget item of each widget type in the list. */
	private static Map<Integer, GBWidgetItem> rows(HomeRootActivity activity) {
		Map<Integer, GBWidgetItem> rows = new HashMap<Integer, GBWidgetItem>();
		FrameLayout content = (FrameLayout) activity.findViewById(R.id.home_content);
		if (content.getChildCount() == 0)
			return rows;
		GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) ((GBRecyclerView) content.getChildAt(0)).getAdapter();
		for (int i = adapter.getGBItemsCount() - 1; i >= 0; i--) {
			GBWidgetItem item = (GBWidgetItem) adapter.getIndicator(i).getObjectData();
			rows.put(item.getWidgetType(), item);
		}
		return rows;
	}

	/** Taps the row and gives the intent it started. */
	private static Intent tap(HomeRootActivity activity, GBWidgetItem item) {
		item.getClickListener().onClick(new View(activity));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeShowsTheWidgetsOfEveryKindAndTheirTapsOpenTheItems() throws Exception {
		// article, event and photo grid cells, map list row, podcast and video grid cells, banner, map view
		HomeRootActivity activity = start(null, 59, 27, 16, 55, 53, 61, 20, 74, 51);
		Map<Integer, GBWidgetItem> rows = rows(activity);
		Map<Integer, Class<?>> targets = new HashMap<Integer, Class<?>>();
		targets.put(59, ItemDetailActivity.class);
		targets.put(27, ItemDetailActivity.class);
		targets.put(16, ItemDetailActivity.class);
		targets.put(55, ItemDetailActivity.class);
		targets.put(53, SoundDetailActivity.class);
		for (Map.Entry<Integer, Class<?>> target : targets.entrySet()) {
			GBWidgetItem item = rows.get(target.getKey());
			Intent intent = tap(activity, item);
			assertEquals(target.getValue().getName(), intent.getComponent().getClassName());
			List<?> items = (List<?>) intent.getSerializableExtra("items");
			assertEquals(item.getId(), ((GBItem) items.get(intent.getIntExtra("position", -1))).getId());
		}
		Intent video = tap(activity, rows.get(61));
		assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(((GBVideo) rows.get(61).getItem()).getVideoUrl(), video.getStringExtra("player_url"));

		Intent header = tap(activity, rows.get(51));
		assertEquals(HomeRootActivity.class.getName(), header.getComponent().getClassName());
		assertEquals(rows.get(51).getParentWidgetSectionId(), header.getStringExtra("sectionId"));
	}

	@Test
	public void anEventSectionListsItsComingEvents() throws Exception {
		HomeRootActivity activity = start("events", 27);
		List<String> ids = new ArrayList<String>();
		GBRecyclerView list = (GBRecyclerView) ((FrameLayout) activity.findViewById(R.id.home_content)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getItemCount(); i++)
			ids.add(((GBWidgetItem) ((GBBaseRecyclerAdapter) list.getAdapter()).getIndicator(i).getObjectData()).getId());
		// e3 and e4 of the stand-in data have ended
		assertEquals(java.util.Arrays.asList("e1", "e2"), ids);
	}

	@Test
	public void sectionsOfTheOtherServicesShowTheirFragment() throws Exception {
		Map<String, Class<?>> fragments = new HashMap<String, Class<?>>();
		fragments.put("news", ArticleListFragment.class);
		fragments.put("about", AboutListClassic.class);
		fragments.put("members", UsersListPagerFragment.class);
		fragments.put("contact", FormFragment.class);
		for (Map.Entry<String, Class<?>> section : fragments.entrySet()) {
			HomeRootActivity activity = start(section.getKey());
			Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.home_content);
			assertTrue(section.getKey(), section.getValue().isInstance(fragment));
		}
	}
}
