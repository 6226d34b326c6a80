/*
 * Exercises the item detail screen under Robolectric. open builds three articles from JSON, passes
 * them through the navigation factory's article intent and starts the activity at a chosen
 * position. The tests then drive the pager through the navbar's child views by index, so indices
 * 0, 2, 3 and 4 depend on the child order given on navbar. One test pages forward and back and
 * then closes the screen. One shares an item and compares the stats ping before and after. One
 * calls the static text formatter on an event with and without an end date.
 */
package com.obvizo.v2.core.details.activities;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.stats.StatsManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ItemDetailActivityTest {

	/** The detail of three articles, opened on the one at position. */
	private static ItemDetailActivity open(int position) throws Exception {
		List<GBItem> items = new ArrayList<GBItem>();
		for (int i = 0; i < 3; i++)
			items.add(GBItem.fromJson(new JSONObject().put("type", "article").put("id", "d" + i).put("title", "Article " + i)
					.put("url", "http://h/d" + i).put("content", "<p>Text " + i + "</p>")));
		Intent intent = NavigationAndDetailsFactory.createArticleDetailIntent("news", items, position, RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
	}

	/** Navbar children: close, spacer, previous, next, share. */
	private static LinearLayout navbar(ItemDetailActivity activity) {
		return (LinearLayout) activity.findViewById(R.id.item_detail_navbar);
	}

	@Test
	public void opensOnTheGivenItemAndPagesToItsNeighbours() throws Exception {
		ItemDetailActivity activity = open(1);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.item_detail_pager);
		assertEquals(1, pager.getCurrentItem());
		// From position 1 the next button reaches 2, the last of three, so that button is expected
		// to be disabled there.
		navbar(activity).getChildAt(3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(navbar(activity).getChildAt(3).isEnabled());
		// Two clicks on previous go 2 to 1 to 0, and at 0 the previous button is expected to be
		// disabled.
		navbar(activity).getChildAt(2).performClick();
		navbar(activity).getChildAt(2).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(navbar(activity).getChildAt(2).isEnabled());
		// Child 0 is the close button, which must finish the activity.
		navbar(activity).getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareOffersTheItemAndCountsItsSharing() throws Exception {
		ItemDetailActivity activity = open(2);
		// StatsManager's items outlive the test; only the rise counts.
		int before = sharings("d2");
		navbar(activity).getChildAt(4).performClick();
		// The share click is expected to start a chooser wrapping an ACTION_SEND whose text is the
		// url, then " : ", then the title.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://h/d2 : Article 2", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(before + 1, sharings("d2"));
	}

	@Test
	public void anEventWithoutAnEndDateShowsItsStartAlone() throws Exception {
		JSONObject event = new JSONObject().put("type", "event").put("id", "e").put("startDate", 1700000000L).put("place", "Hall");
		// startDate is in seconds, so 1700000000 becomes 1700000000000 ms before formatting; the
		// expected start is that instant in the default locale's medium date and short time form.
		String start = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(1700000000000L));
		// Without endDate the text is the start alone, then a newline, then the place.
		assertEquals(start + "\nHall", ItemDetailActivity.getText(RuntimeEnvironment.getApplication(), GBItem.fromJson(event)).toString());
		// Adding an end date switches the text to the "From <start> to ..." form; only that prefix
		// is checked.
		event.put("endDate", 1700003600L);
		assertTrue(ItemDetailActivity.getText(RuntimeEnvironment.getApplication(), GBItem.fromJson(event)).toString().startsWith("From " + start + " to "));
	}

	/** The sharings of the item in the next ping's events (0 when it is not there). */
	private static int sharings(String id) throws Exception {
		// Parses the ping's "events" parameter as JSON and scans its page_view array for the entry
		// whose item_id matches. A missing array or entry yields 0, so a first share still shows
		// as a rise from 0 to 1.
		JSONArray pages = new JSONObject(StatsManager.getHttpParamsObviZoPing().get("events")).optJSONArray("page_view");
		for (int i = 0; pages != null && i < pages.length(); i++)
			if (id.equals(pages.getJSONObject(i).getString("item_id")))
				return pages.getJSONObject(i).getInt("nb_sharings");
		return 0;
	}
}
