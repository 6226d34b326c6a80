/*
 * Robolectric tests of the article list that HomeRootActivity shows for the "news" section, on a
 * tall 360dp screen so that the rows can be laid out. useNews sets the section's template and ad
 * position in the settings read from src/main/assets and re-initialises Settings. showNews then
 * builds the activity and waits for the list's adapter, which appears only once data has come from
 * the local StubServer started in setUp. cellAt scrolls to a row and returns its view, and texts
 * and findText walk that view tree to check the ad's labels and its call-to-action button.
 */
package com.obvizo.v2.core.articles.list.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.articles.list.indicators.ArticleListItemIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListClassicAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListClassicUneAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListClassicUneHeadlineAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListGridAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListSlideshowCell1PageAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListSlideshowCell2AdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListUneGrid1AdsIndicator;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.details.activities.ItemDetailActivity;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The "news" section of the shipped settings (4 articles, house ad "Valley bikes for rent" / "Book now", title
 * colour #1A237E) in each template, shown by HomeRootActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ArticleListFragmentTest {

	private HomeRootActivity mActivity;

	@Before
	public void setUp() {
		// The server must be running before any activity asks for data, so it is started before
		// each test.
		StubServer.ensureStarted();
	}

	/** The shipped settings with "news" in the template and its ad at the position (-1: no ad). */
	private static void useNews(String template, int adPosition) throws Exception {
		// The path is relative to the working directory of the test run, normally the module root.
		JSONObject root = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8"));
		JSONObject news = root.getJSONObject("sections").getJSONObject("news");
		news.put("template", template);
		// A negative position removes the ad entry entirely instead of storing a position.
		if (adPosition < 0)
			news.remove("ad");
		else
			news.getJSONObject("ad").put("position", adPosition);
		Settings.init(root.toString());
	}

	private GBRecyclerView showNews() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "news");
		mActivity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		GBRecyclerView list = (GBRecyclerView) mActivity.getSupportFragmentManager().findFragmentById(R.id.home_content).getView();
		// Polls up to 500 rounds of 10 ms until the adapter is set. The extra 100 ms of main
		// looper time then lets layout and posted work finish.
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list;
	}

	private static View cellAt(GBRecyclerView list, int position) {
		// Scrolling first makes sure the row is laid out and bound, because
		// findViewHolderForAdapterPosition gives null for a row that is not.
		list.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return ((GBRecyclerViewHolder<?>) list.findViewHolderForAdapterPosition(position)).getView();
	}

	private static String texts(View view) {
		// Collects every TextView's text depth first, each followed by "|", for example "Valley
		// bikes for rent|Sponsored|Book now|".
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		String texts = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	private static TextView findText(View view, String text) {
		// contentEquals compares with the CharSequence as it is, even when it is spanned. The
		// first match in depth-first order is returned, or null when there is none.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return (TextView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void eachTemplateShowsTheAdCellAtTheAdPosition() throws Exception {
		// template, ad position, row of the list, page of the slideshow row (-1: none), indicator of the ad
		Object[][] cases = {
				{ "CLASSIC", 2, 2, -1, ArticleListClassicAdsIndicator.class },
				{ "CLASSIC_HEADLINE", 0, 0, -1, ArticleListClassicUneHeadlineAdsIndicator.class },
				{ "CLASSIC_HEADLINE", 2, 2, -1, ArticleListClassicUneAdsIndicator.class },
				{ "GRID", 1, 1, -1, ArticleListGridAdsIndicator.class },
				{ "GRID_HEADLINE", 0, 0, -1, ArticleListUneGrid1AdsIndicator.class },
				{ "GRID_HEADLINE", 3, 3, -1, ArticleListGridAdsIndicator.class },
				{ "SLIDESHOW", 1, 0, 1, ArticleListSlideshowCell1PageAdsIndicator.class },
				{ "SLIDESHOW", 4, 2, -1, ArticleListSlideshowCell2AdsIndicator.class } };
		// Each case rebuilds the settings and the activity. Four articles plus the ad give 5
		// items, but SLIDESHOW packs them into 3 rows. There an ad at 1 sits on page 1 of row 0,
		// and an ad at 4 sits in row 2.
		for (Object[] c : cases) {
			String name = c[0] + " ad at " + c[1];
			useNews((String) c[0], (Integer) c[1]);
			GBRecyclerView list = showNews();
			assertEquals(name, 5 - (c[0].equals("SLIDESHOW") ? 2 : 0), list.getAdapter().getItemCount());
			GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) list.getAdapter();
			View cell = cellAt(list, (Integer) c[2]);
			// When a page is given, the row is itself a GBRecyclerView. The check then descends
			// into it and looks up the indicator on the inner adapter.
			if ((Integer) c[3] >= 0) {
				list = (GBRecyclerView) cell;
				adapter = (GBBaseRecyclerAdapter) list.getAdapter();
				cell = cellAt(list, (Integer) c[3]);
			}
			// The indicator is looked up on whichever adapter holds the cell, at the cell's
			// position in that list.
			assertEquals(name, c[4], adapter.getIndicator(list.getChildAdapterPosition(cell)).getClass());
			String texts = texts(cell);
			assertTrue(name + ": " + texts, texts.contains("Valley bikes for rent") && texts.contains("Sponsored"));
			TextView cta = findText(cell, "Book now");
			assertEquals(name, View.VISIBLE, cta.getVisibility());
			// The call-to-action border takes the section's title colour.
			assertEquals(name, Color.parseColor("#1A237E"), shadowOf((GradientDrawable) cta.getBackground()).getStrokeColor());
		}
	}

	@Test
	public void tappingTheAdOpensItsClickUrl() throws Exception {
		useNews("CLASSIC", 2);
		// With the ad at 2, row 2 is the ad, and tapping it opens its click URL with ACTION_VIEW.
		cellAt(showNews(), 2).performClick();
		Intent opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://www.example.org/bikes", opened.getDataString());
	}

	@Test
	public void tappingAnArticleOpensItsDetailAmongTheArticles() throws Exception {
		useNews("GRID", 1);
		// With the ad at 1, row 2 is the second article, so its position is 1. The list handed to
		// the detail screen holds the 4 articles and leaves the ad out.
		cellAt(showNews(), 2).performClick();
		Intent opened = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("position", -1));
		assertEquals(4, ((java.util.List<?>) opened.getSerializableExtra("items")).size());
	}

	@Test
	public void aSectionWithoutAdShowsArticlesOnly() throws Exception {
		useNews("CLASSIC", -1);
		GBBaseRecyclerAdapter adapter = (GBBaseRecyclerAdapter) showNews().getAdapter();
		// getGBItemsCount counts only the list's items, and with no ad every one of them must be
		// an article indicator.
		assertEquals(4, adapter.getGBItemsCount());
		for (int i = 0; i < 4; i++)
			assertTrue(adapter.getIndicator(i) instanceof ArticleListItemIndicator);
	}

	@Test
	public void theGridAdTakesHalfTheWidth() throws Exception {
		useNews("GRID", 1);
		GBRecyclerView list = showNews();
		View ad = cellAt(list, 1);
		// The width is allowed 1 px of rounding. A non-zero left edge shows the ad sits in the
		// right column.
		assertEquals(list.getWidth() / 2f, ad.getWidth(), 1f);
		assertFalse(ad.getLeft() == 0);
	}
}
