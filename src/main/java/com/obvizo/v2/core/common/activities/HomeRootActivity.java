package com.obvizo.v2.core.common.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.v2.core.about.fragments.AboutListClassic;
import com.obvizo.v2.core.articles.list.fragments.ArticleListFragment;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.sounds.detail.players.SoundMiniPlayerHolder;
import com.obvizo.v2.core.forms.fragments.FormFragment;
import com.obvizo.v2.core.users.list.fragments.UsersListPagerFragment;
import com.obvizo.v2.core.widgets.GBWidgetItem;
import com.obvizo.v2.core.widgets.WidgetLoader;
import com.obvizo.v2.core.widgets.WidgetLoaderContent;
import com.obvizo.v2.core.widgets.views.WidgetItemIndicator;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start and the screen of every section (extra "sectionId", the home section without it).
 * The home section shows its widgets, one loader each, on a two-column grid; an ARTICLE, ABOUT,
 * USERS or FORM section shows its fragment; the other sections show all their items through a
 * loader of their kind.
 */
public class HomeRootActivity extends RootActivity implements WidgetLoader.WidgetLoaderListener {

	private static final String TAG = HomeRootActivity.class.getSimpleName();
	/** Widget kind → package and class-name part of its loaders. */
	private static final String[][] KINDS = { { "article", "articles", "Article" }, { "event", "events", "Event" },
			{ "maps", "maps", "Map" }, { "photos", "photos", "Photos" }, { "podcast", "podcast", "Podcast" }, { "video", "videos", "Video" } };

	private String mSectionId;
	private final List<WidgetLoaderContent> mLoaders = new ArrayList<WidgetLoaderContent>();
	private GBBaseRecyclerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_root_activity);
		mSectionId = getIntent().getStringExtra("sectionId");
		// Without the extra, this screen shows the home section.
		if (mSectionId == null)
			mSectionId = Settings.getString(null, "homeSectionId");
		setTitle(Settings.getGbsettingsSectionsTitle(mSectionId));

		SettingsConstants.Service service = Settings.getGbsettingsSectionsService(mSectionId);
		Fragment fragment = null;
		// A section without a service is a home: it gets one loader per listed widget, in the
		// order the settings give.
		if (service == null) {
			for (String widgetId : Settings.getGbsettingsSectionsWidgets(mSectionId))
				addLoader(widgetId, null, null);
		} else {
			// A service not listed here gets neither a fragment nor a loader, so the screen stays
			// empty.
			switch (service) {
			case ARTICLE:
				fragment = ArticleListFragment.newInstance(mSectionId);
				break;
			case ABOUT:
				fragment = new AboutListClassic(mSectionId);
				break;
			case USERS:
				fragment = new UsersListPagerFragment(mSectionId, 0, Settings.getGbsettingsSectionsTemplate(mSectionId));
				break;
			case FORM:
				fragment = FormFragment.newInstance(mSectionId);
				break;
			case EVENT:
				// These defaults apply only where the widget settings for the section lack a kind
				// or a template.
				addLoader(mSectionId, "event", "ListCard");
				break;
			case MAPS:
				addLoader(mSectionId, "maps", "ListClassic");
				break;
			case PHOTO:
				addLoader(mSectionId, "photos", "HighlightGrid");
				break;
			case SOUND:
			case SOUNDCLOUD:
				addLoader(mSectionId, "podcast", "HighlightGrid");
				break;
			case VIDEO:
				addLoader(mSectionId, "video", "HighlightGrid");
				break;
			}
		}
		// A restored activity gets its fragment back from the fragment manager.
		if (fragment != null && savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment).commit();
		// Only sections with loaders get the widget grid.
		if (!mLoaders.isEmpty())
			showWidgets();
	}

	/**
	 * Adds the loader of the widget, picked by the widget's kind and template in the settings (the
	 * defaults are for a section's own list, whose widget id is the section id).
	 */
	private void addLoader(String widgetId, String defaultKind, String defaultTemplate) {
		// A null kind matches no entry and is logged as unknown.
		String kind = Settings.getString(defaultKind, "widgets", widgetId, "kind");
		String template = Settings.getString(defaultTemplate, "widgets", widgetId, "template");
		for (String[] names : KINDS) {
			if (names[0].equals(kind)) {
				// Example: kind "article" with template "HighlightGrid" gives
				// com.obvizo.v2.core.widgets.content.articles.loaders.WidgetLoaderArticleHighlightGrid.
				// A null template ends the name in "null", which matches no class.
				String className = "com.obvizo.v2.core.widgets.content." + names[1] + ".loaders.WidgetLoader" + names[2] + template;
				try {
					// Each loader needs a public (Context, String, WidgetLoaderListener)
					// constructor. A missing class or constructor, or a constructor that throws,
					// leaves the widget out with a warning.
					mLoaders.add((WidgetLoaderContent) Class.forName(className)
							.getConstructor(Context.class, String.class, WidgetLoader.WidgetLoaderListener.class)
							.newInstance(this, widgetId, this));
				} catch (ReflectiveOperationException e) {
					GBLog.w(TAG, "No loader " + className + " for the widget " + widgetId);
				}
				// The first matching kind decides, and later entries are never tried.
				return;
			}
		}
		GBLog.w(TAG, "Unknown kind " + kind + " of the widget " + widgetId);
	}

	private void showWidgets() {
		// The adapter must exist before the first load, since every refresh writes to it.
		mAdapter = new GBBaseRecyclerAdapter(this, new ArrayList<WidgetItemIndicator>());
		GBRecyclerView widgetsView = new GBRecyclerView(this);
		widgetsView.setGridAdapter(mAdapter, 2);
		((FrameLayout) findViewById(R.id.home_content)).addView(widgetsView);
		for (WidgetLoaderContent loader : mLoaders)
			loader.load();
	}

	/** Rebuilds the list from every loader's current items, a header row first where the widget asks for one. */
	@Override
	public void onWidgetItemsRefreshed(WidgetLoader refreshedLoader) {
		// All loaders' items are rebuilt whichever loader refreshed, so the order always follows
		// mLoaders.
		List<WidgetItemIndicator> indicators = new ArrayList<WidgetItemIndicator>();
		for (final WidgetLoaderContent loader : mLoaders) {
			List<GBWidgetItem> items = loader.getWidgetItems();
			// No header is added for an empty widget, or for one whose items already start with a
			// header.
			if (loader.isHeaderEnabled() && !items.isEmpty() && !WidgetItemIndicator.isHeader(items.get(0))) {
				indicators.add(WidgetItemIndicator.create(new GBWidgetItem.Builder(loader.getWidgetId(), WidgetItemIndicator.TYPE_WIDGET_HEADER)
						.setId(loader.getWidgetId() + "_HEADER")
						.setParentWidgetSectionId(loader.getParentSectionWidgetId())
						.setClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The header opens the parent section's screen with a sideways
								// slide.
								Intent intent = new Intent(HomeRootActivity.this, HomeRootActivity.class);
								intent.putExtra("sectionId", loader.getParentSectionWidgetId());
								startActivity(intent);
								overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
							}
						})
						.build()));
			}
			for (GBWidgetItem item : items)
				indicators.add(WidgetItemIndicator.create(item));
		}
		mAdapter.setIndicators(indicators);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The mini player shows at the bottom while a sound plays.
		SoundMiniPlayerHolder.showWhilePlaying((FrameLayout) findViewById(R.id.home_miniplayer));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The section fragments start activities through getActivity(): hand their results on.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.home_content);
		// Requests made through Fragment.startActivityForResult carry the fragment's index in the
		// upper 16 bits, and FragmentActivity routes those itself. Only requests started on the
		// activity are forwarded here, so no result arrives twice.
		if (fragment != null && (requestCode >> 16) == 0)
			fragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected String getPageName() {
		// Page views are tracked under the section title.
		return Settings.getGbsettingsSectionsTitle(mSectionId);
	}
}
