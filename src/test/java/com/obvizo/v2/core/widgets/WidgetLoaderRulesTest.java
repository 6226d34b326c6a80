/*
 * Checks how the widget loaders turn a list of GBItem into widget items. Each test builds a loader
 * from the application, a widget id and mListener, then feeds it items through
 * createGBWidgetItemsFromDataList and reads back getWidgetItems(). The cases are: ended events
 * dropped, the highlight-grid header span, items of other kinds, an empty list, and the visual
 * banner's info line. The last test sets the widgets through Settings.init before building
 * loaders, because the expected visibility follows each widget id's showinfos value.
 */
package com.obvizo.v2.core.widgets;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBMaps;
import com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventBannerVisual;
import com.obvizo.v2.core.widgets.content.events.loaders.WidgetLoaderEventListCard;
import com.obvizo.v2.core.widgets.content.maps.loaders.WidgetLoaderMapListClassic;
import com.obvizo.v2.core.widgets.content.photos.loaders.WidgetLoaderPhotosBannerClassic;
import com.obvizo.v2.core.widgets.views.WidgetCellView;
import com.obvizo.v2.core.widgets.views.WidgetItemIndicator;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the loaders rest on, with the shipped widgets of settings.json. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLoaderRulesTest {

	/**
	 * Used as the loaders' context, and as the target of shadowOf to read the activities started
	 * by a click.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * Each loader that reported a refresh, in order. JUnit makes a new instance for each test
	 * method, so every test starts with an empty list.
	 */
	private final List<WidgetLoader> mRefreshed = new ArrayList<WidgetLoader>();
	private final WidgetLoader.WidgetLoaderListener mListener = new WidgetLoader.WidgetLoaderListener() {
		@Override
		public void onWidgetItemsRefreshed(WidgetLoader loader) {
			mRefreshed.add(loader);
		}
	};

	/**
	 * Fields are name/value pairs with the value parsed as a long, so an odd count throws. For
	 * example, item("event", "e", "startDate", "100") builds {type: event, id: e, title: e,
	 * startDate: 100}.
	 */
	private static GBItem item(String type, String id, String... fields) throws Exception {
		JSONObject json = new JSONObject().put("type", type).put("id", id).put("title", id);
		for (int i = 0; i < fields.length; i += 2)
			json.put(fields[i], Long.parseLong(fields[i + 1]));
		return GBItem.fromJson(json);
	}

	/**
	 * Ids run a0, a1, and so on; a count of 0 gives an empty list.
	 */
	private static List<GBItem> articles(int count) throws Exception {
		List<GBItem> items = new ArrayList<GBItem>();
		for (int i = 0; i < count; i++)
			items.add(item("article", "a" + i));
		return items;
	}

	@Test
	public void endedEventsAreDropped() throws Exception {
		// Dates are in seconds, so milliseconds are divided by 1000. "ended" finished an hour ago,
		// "running" spans now, and "coming" starts in an hour with no end date.
		long now = System.currentTimeMillis() / 1000;
		WidgetLoaderEventListCard loader = new WidgetLoaderEventListCard(mApp, "w_event_ListCard", mListener);
		loader.createGBWidgetItemsFromDataList(Arrays.asList(
				item("event", "ended", "startDate", "" + (now - 7200), "endDate", "" + (now - 3600)),
				item("event", "running", "startDate", "" + (now - 3600), "endDate", "" + (now + 3600)),
				item("event", "coming", "startDate", "" + (now + 3600))));
		// Only the ended event is removed, and the other two keep their input order.
		assertEquals(2, loader.getWidgetItems().size());
		assertEquals("running", loader.getWidgetItems().get(0).getId());
		assertEquals("coming", loader.getWidgetItems().get(1).getId());
	}

	@Test
	public void highlightGridHeaderPairsWithTheFirstCellOnAnOddCount() throws Exception {
		// With 3 articles the header (type 51) takes half the width and pairs with the first
		// half-width cell, so 1 header plus 3 cells makes 4 items.
		WidgetLoaderArticleHighlightGrid loader = new WidgetLoaderArticleHighlightGrid(mApp, "w_article_HighlightGrid", mListener);
		loader.createGBWidgetItemsFromDataList(articles(3));
		assertEquals(51, loader.getWidgetItems().get(0).getWidgetType());
		assertEquals(0.5f, loader.getWidgetItems().get(0).getSpanWidth(), 0f);
		assertEquals(4, loader.getWidgetItems().size());
		for (GBWidgetItem cell : loader.getWidgetItems().subList(1, 4))
			assertEquals(0.5f, cell.getSpanWidth(), 0f);

		// The same loader is fed again. The count is 5 rather than 9, so a new list replaces the
		// old items instead of adding to them; with an even count the header is full width.
		loader.createGBWidgetItemsFromDataList(articles(4));
		assertEquals(1f, loader.getWidgetItems().get(0).getSpanWidth(), 0f);
		assertEquals(5, loader.getWidgetItems().size());
	}

	@Test
	public void itemsOfAnotherKindAreSkippedButKeepTheirPosition() throws Exception {
		WidgetLoaderMapListClassic loader = new WidgetLoaderMapListClassic(mApp, "w_maps_ListClassic", mListener);
		// The article at index 0 gives no widget item, and the map at index 1 gives the only one.
		loader.createGBWidgetItemsFromDataList(Arrays.asList(item("article", "a0"), item("maps", "m1")));
		assertEquals(1, loader.getWidgetItems().size());
		loader.getWidgetItems().get(0).getClickListener().onClick(new View(mApp));
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		// The position points into the full input list (1), not into the widget items (0), and the
		// "items" extra carries that full list.
		assertEquals(1, intent.getIntExtra("position", -1));
		assertTrue(((List<?>) intent.getSerializableExtra("items")).get(1) instanceof GBMaps);
	}

	@Test
	public void anEmptyListGivesNoItemsAndStillNotifies() {
		WidgetLoaderPhotosBannerClassic loader = new WidgetLoaderPhotosBannerClassic(mApp, "w_photos_BannerClassic", mListener);
		loader.createGBWidgetItemsFromDataList(new ArrayList<GBItem>());
		assertTrue(loader.getWidgetItems().isEmpty());
		// Comparing with a one-element list proves the listener ran exactly once, even though no
		// items were built.
		assertEquals(Arrays.<WidgetLoader>asList(loader), mRefreshed);
	}

	/** The info line of the first cell of the widget's visual event banner, as the home list shows it. */
	private TextView visualBannerInfo(String widgetId) throws Exception {
		// The event starts an hour ahead so it is not dropped as ended.
		WidgetLoaderEventBannerVisual loader = new WidgetLoaderEventBannerVisual(mApp, widgetId, mListener);
		long start = System.currentTimeMillis() / 1000 + 3600;
		loader.createGBWidgetItemsFromDataList(Arrays.asList(item("event", "e", "startDate", "" + start)));
		// The banner holds its cells in a nested list; its first cell is wrapped by
		// WidgetItemIndicator and bound through a GBBaseRecyclerAdapter.
		GBWidgetItem cell = ((GBWidgetBannerItem) loader.getWidgetItems().get(0)).getWidgetItemsList().get(0);
		GBBaseRecyclerAdapter adapter = new GBBaseRecyclerAdapter(mApp, Arrays.asList(WidgetItemIndicator.create(cell)));
		GBRecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(mApp), adapter.getItemViewType(0));
		adapter.onBindViewHolder(holder, 0);
		// the content view: picture, then title and info
		ViewGroup content = (ViewGroup) ((WidgetCellView) holder.getView()).getContent().getChildAt(0);
		// Child 1 of the content is the title-and-info group, and child 1 of that group is the
		// info text.
		return (TextView) ((ViewGroup) content.getChildAt(1)).getChildAt(1);
	}

	@Test
	public void visualEventBannerShowsTheInfosOnlyWhenItsWidgetAsks() throws Exception {
		// The single quotes are accepted by org.json. Widget "shown" asks for infos and "hidden"
		// does not.
		Settings.init("{'widgets':{'shown':{'showinfos':true},'hidden':{'showinfos':false}}}");
		assertEquals(View.VISIBLE, visualBannerInfo("shown").getVisibility());
		// Builds a fresh loader and view, and checks that the shown info line also has text.
		assertFalse(visualBannerInfo("shown").getText().toString().isEmpty());
		assertEquals(View.GONE, visualBannerInfo("hidden").getVisibility());
	}
}
