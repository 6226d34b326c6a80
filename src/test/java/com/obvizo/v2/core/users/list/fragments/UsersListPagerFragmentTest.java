/*
 * Tests the members section of the bundled settings against StubServer's users. setUp reads
 * src/main/assets/settings.json into mRoot, keeps its members section in mMembers and passes the
 * whole root to Settings.init. A test can therefore edit mMembers and call Settings.init again to
 * change the configuration. Tests check how UsersListPagerAdapter picks its pages, then open
 * HomeRootActivity on the section and drive its sorting tabs, subsection circles, floating menu
 * and search. They wait on the main looper for lists that load asynchronously.
 */
package com.obvizo.v2.core.users.list.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obvizo.arannau.R;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.views.floatingbutton.views.FloatingButtonContainerView;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.users.list.adapters.UsersListPagerAdapter;
import com.obvizo.v2.core.users.list.views.UsersMapView;
import com.obvizo.v2.core.users.search.activities.UsersSearchActivity;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

/**
 * The "members" section of the shipped settings (sorting tabs "A-Z"/"Recent" on the backend's
 * "name"/"recent", subsections "Harbour"/"Town", search and map buttons) over the stand-in
 * backend's users: Alice and Bryn in subsection 0, Ceri and Dylan in 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UsersListPagerFragmentTest {

	private JSONObject mRoot;
	/**
	 * A live part of mRoot: its changes reach Settings only on the next Settings.init with mRoot.
	 */
	private JSONObject mMembers;

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		mRoot = new JSONObject(new String(Files.readAllBytes(Paths.get("src/main/assets/settings.json")), "UTF-8"));
		mMembers = mRoot.getJSONObject("sections").getJSONObject("members");
		Settings.init(mRoot.toString());
	}

	@Test
	public void pagesAreSortingTabsElseSubsections() throws Exception {
		// With sorting tabs enabled, the pages are the sorting tabs, here A-Z and Recent.
		UsersListPagerAdapter adapter = new UsersListPagerAdapter(null, "members", SettingsConstants.TemplateType.CLASSIC, null);
		assertEquals(2, adapter.getCount());
		assertEquals("Recent", adapter.getPageTitle(1));
		// After refreshPagerWithTabs(1), a page carries subsection 1 along with its tab's sorting
		// key.
		adapter.refreshPagerWithTabs(1);
		assertEquals(1, adapter.getItem(1).getArguments().getInt("subsectionIndex"));
		assertEquals("recent", adapter.getItem(1).getArguments().getString("sorting"));

		// An empty enabled list turns the sorting tabs off, so the pages fall back to the
		// subsections Harbour and Town, with no sorting.
		mMembers.getJSONObject("sorting").getJSONObject("targets").put("enabled", new JSONArray());
		Settings.init(mRoot.toString());
		adapter = new UsersListPagerAdapter(null, "members", SettingsConstants.TemplateType.CLASSIC, null);
		assertEquals(2, adapter.getCount());
		assertEquals("Town", adapter.getPageTitle(1));
		assertEquals(1, adapter.getItem(1).getArguments().getInt("subsectionIndex"));
		assertNull(adapter.getItem(1).getArguments().getString("sorting"));

		// Without subsections there is a single page with subsection index -1.
		mMembers.remove("subsections");
		Settings.init(mRoot.toString());
		adapter = new UsersListPagerAdapter(null, "members", SettingsConstants.TemplateType.CLASSIC, null);
		assertEquals(1, adapter.getCount());
		assertEquals(-1, adapter.getItem(0).getArguments().getInt("subsectionIndex"));
	}

	@Test
	public void sortingTabTapMovesThePagerAndTracksSorting() throws Exception {
		HomeRootActivity activity = showMembers();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.multicat_pager);
		// Page 0 is A-Z, with Alice Jones first in subsection 0.
		assertEquals("Alice Jones", waitForFirstUser(pager, 0));

		// Tapping the Recent tab must move the pager to page 1 and log a Sorting event whose Did
		// Appear value is the tab title.
		findText(activity.getWindow().getDecorView(), "Recent").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(1, pager.getCurrentItem());
		// The latest recorded Flurry event: its name first, then its parameter map.
		Object[] event = FlurryAgent.sEvents.get(FlurryAgent.sEvents.size() - 1);
		assertEquals("Sorting", event[0]);
		assertEquals("Recent", ((Map<?, ?>) event[1]).get("Did Appear"));
		// Under recent sorting, Bryn Owen comes first in subsection 0.
		assertEquals("Bryn Owen", waitForFirstUser(pager, 1));

		// The "Town" circle lists subsection 1 under the same sorting.
		findText(activity.getWindow().getDecorView(), "Town").performClick();
		assertEquals("Ceri Evans", waitForFirstUser(pager, 1));
	}

	@Test
	public void mapButtonOfTheMenuSlidesToTheMapOfThePageAndBack() throws Exception {
		HomeRootActivity activity = showMembers();
		waitForFirstUser((ViewPager) activity.findViewById(R.id.multicat_pager), 0);
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.horizontal_scroll_content);
		// The sorting bar is the parent of the Recent tab.
		View sortingBar = (View) findText(activity.getWindow().getDecorView(), "Recent").getParent();

		// Menu entry 0 is the map toggle: the horizontal content scrolls by its own width to show
		// the map, and the sorting bar hides.
		tapMenuEntry(activity, 0);
		assertEquals(content.getWidth(), content.getScrollX());
		assertEquals(View.GONE, sortingBar.getVisibility());
		UsersMapView map = (UsersMapView) ((ViewGroup) activity.findViewById(R.id.map_container)).getChildAt(0);
		// The map shows the two users of page 0, Alice first.
		assertEquals(2, map.getPoints().size());
		assertEquals("Alice Jones", map.getPoints().get(0).getTitle());

		// The same entry again scrolls back to the list and shows the sorting bar.
		tapMenuEntry(activity, 0);
		assertEquals(0, content.getScrollX());
		assertEquals(View.VISIBLE, sortingBar.getVisibility());
	}

	@Test
	public void singleSearchButtonOpensTheSearchWhichFindsByName() throws Exception {
		// Turning the map off leaves search as the only button, and the GRID template is given to
		// the section.
		mMembers.put("mapenabled", false).put("template", "GRID");
		Settings.init(mRoot.toString());
		HomeRootActivity activity = showMembers();
		// The section's template reaches its pages: a grid.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.multicat_pager);
		assertTrue(((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView() instanceof GridView);
		FloatingButtonContainerView buttons = (FloatingButtonContainerView) activity.findViewById(R.id.floating_buttons_container);
		// No menu: the main button is the search button itself.
		assertEquals(0, ((RecyclerView) buttons.getChildAt(0)).getAdapter().getItemCount());
		// Child 1 is the main button, which here opens the search directly.
		buttons.getChildAt(1).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(UsersSearchActivity.class.getName(), search.getComponent().getClassName());

		UsersSearchActivity searchActivity = Robolectric.buildActivity(UsersSearchActivity.class, search).setup().get();
		EditText field = (EditText) searchActivity.findViewById(R.id.users_search_field);
		ListView list = (ListView) searchActivity.findViewById(R.id.users_search_list);
		field.setText("bryn");
		// The search results arrive asynchronously, so this waits up to 500 rounds of about 10 ms.
		for (int i = 0; i < 500 && list.getAdapter().getCount() == 0; i++) {
			idle();
		}
		// The lowercase "bryn" finds Bryn Owen alone.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bryn Owen", ((GBItem) list.getAdapter().getItem(0)).getTitle());
		// A blank query clears the list at once and keeps the empty message hidden.
		field.setText(" ");
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.GONE, searchActivity.findViewById(R.id.users_search_empty).getVisibility());
	}

	private HomeRootActivity showMembers() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "members");
		return Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
	}

	/** Waits for the users of the pager's page at this position, and gives the first one's name. */
	private static String waitForFirstUser(ViewPager pager, int position) throws Exception {
		// Gives null after 500 rounds of about 10 ms without users.
		for (int i = 0; i < 500; i++) {
			idle();
			// The pager holds both pages; this gives the one at the position.
			ListView list = (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
			// The fragment's view may not exist yet, and its adapter stays empty until the users
			// arrive.
			if (list != null && list.getAdapter().getCount() > 0) {
				return ((GBItem) list.getAdapter().getItem(0)).getTitle();
			}
		}
		return null;
	}

	/** Opens the floating menu and taps the entry of this button id, then lets the slide end. */
	private static void tapMenuEntry(HomeRootActivity activity, int buttonId) throws Exception {
		FloatingButtonContainerView buttons = (FloatingButtonContainerView) activity.findViewById(R.id.floating_buttons_container);
		RecyclerView menu = (RecyclerView) buttons.getChildAt(0);
		// Child 1 opens the menu, and child 0 is the RecyclerView holding its entries.
		buttons.getChildAt(1).performClick();
		idle();
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Entries in the order of the settings: search (1), then the map toggle (0).
		menu.getChildAt(buttonId == 1 ? 0 : 1).performClick();
		assertEquals(View.GONE, menu.getVisibility());
		// Twenty 50 ms steps move the main looper's clock on by one second, so the slide animation
		// can finish.
		for (int i = 0; i < 20; i++) {
			shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static View findText(View view, String text) {
		// Depth-first search of the view tree for a TextView with exactly this text; the first
		// match in child order wins, and null means none.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * One main-looper pass plus a 10 ms pause, giving background loading time to post its result.
	 */
	private static void idle() throws InterruptedException {
		ShadowLooper.idleMainLooper();
		Thread.sleep(10);
	}
}
