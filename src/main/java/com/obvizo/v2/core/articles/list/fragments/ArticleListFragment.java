/*
 * Builds the list screen of one section: it reads the section id from its arguments, asks
 * DataManager for the section's items and, once they arrive, turns them into indicators shown in a
 * two-span grid. createIndicators walks the cells in order, putting in at most one ad cell, and
 * createAdIndicator or createArticleIndicator picks each cell's indicator class from the section
 * template, the cell index and whether the cell is a slideshow page. Each article cell gets a
 * listener from openArticle that opens the detail over the whole item list.
 */
package com.obvizo.v2.core.articles.list.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.arannau.R;
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListClassicUneIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListGridUne1Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowCell2Indicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowIndicator;
import com.obvizo.v2.core.articles.list.indicators.ArticleListSlideshowPageIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListClassicAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListClassicUneAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListClassicUneHeadlineAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListGridAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListSlideshowCell1PageAdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListSlideshowCell2AdsIndicator;
import com.obvizo.v2.core.articles.list.indicators.ads.ArticleListUneGrid1AdsIndicator;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.content.IDataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants.TemplateType;
import com.obvizo.v2.data.ads.GBNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of an ARTICLE section: its items in the section's template, with the section's house ad at its position.
 * The cells read {@code sections[id].list} of the settings; the slideshow template shows its first
 * {@code list.slideshowcount} cells as pages.
 */
public class ArticleListFragment extends Fragment {

	private static final String TAG = ArticleListFragment.class.getSimpleName();

	private String mSectionId;
	private GBRecyclerView mRecyclerView;

	/**
	 * The section id travels in the arguments Bundle, so onCreateView reads it back also when the
	 * system recreates the fragment.
	 */
	public static ArticleListFragment newInstance(String sectionId) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle args = new Bundle();
		args.putString("sectionId", sectionId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mSectionId = getArguments().getString("sectionId");
		// The list view is built in code and stays without adapter until the items arrive.
		mRecyclerView = new GBRecyclerView(inflater.getContext());
		mRecyclerView.setBackgroundColor(getResources().getColor(R.color.article_list_background));
		DataManager.instance().loadItems(mSectionId, new IDataManager.ItemsListener() {
			@Override
			public void itemsRetrieved(List<GBItem> items) {
				// The callback can come after the fragment has left its activity, when
				// getActivity() would be null, so rows are only built while added. With two spans,
				// a width of 1 takes 2 spans and 0.5 takes 1.
				if (isAdded())
					mRecyclerView.setGridAdapter(new GBBaseRecyclerAdapter(getActivity(), createIndicators(new ArrayList<GBItem>(items))), 2);
			}

			@Override
			public void itemsFailed(String message) {
				// On failure only a warning is logged and the list stays empty.
				GBLog.w(TAG, "no items for " + mSectionId + ": " + message);
			}
		});
		return mRecyclerView;
	}

	/**
	 * One cell per article and one for the ad, whose position counts the cells (0 = first); in the slideshow
	 * template the first cells become the pages of one slideshow row.
	 */
	private List<GBRecyclerViewIndicator> createIndicators(ArrayList<GBItem> items) {
		TemplateType template = Settings.getGbsettingsSectionsTemplate(mSectionId);
		String uiJson = Settings.getString(null, "sections", mSectionId, "list");
		GBNativeAd ad = GBNativeAd.fromSettings(mSectionId);
		int count = items.size() + (ad != null ? 1 : 0);
		// The ad position is clamped into 0..items.size(): with 5 items, 9 puts the ad in the last
		// of the 6 cells and -2 puts it first; -1 means no ad cell.
		int adPosition = ad != null ? Math.max(0, Math.min(ad.getPosition(), items.size())) : -1;
		// Only the slideshow template has pages, 3 unless list.slideshowcount says otherwise; 0
		// keeps every cell a plain row.
		int nbPages = template == TemplateType.SLIDESHOW ? Settings.getInt(3, "sections", mSectionId, "list", "slideshowcount") : 0;

		List<GBRecyclerViewIndicator> rows = new ArrayList<GBRecyclerViewIndicator>();
		List<GBRecyclerViewIndicator> pages = new ArrayList<GBRecyclerViewIndicator>();
		int itemIndex = 0;
		// itemIndex only moves on article cells, so the ad cell shifts the following articles by
		// one.
		for (int cell = 0; cell < count; cell++) {
			GBRecyclerViewIndicator indicator = cell == adPosition ? createAdIndicator(template, ad, cell, cell < nbPages)
					: createArticleIndicator(template, items, itemIndex++, cell, cell < nbPages);
			// Every cell gets the section id as UI params id, so the adapter parses the list JSON
			// once per indicator class.
			indicator.setUIParams(mSectionId, uiJson);
			(cell < nbPages ? pages : rows).add(indicator);
		}
		// Pages are gathered into one slideshow row put first. With slideshowcount 3, 4 items and
		// the ad at 1, cells 0 to 2 (article 0, ad, article 1) become pages and the rows are the
		// slideshow, article 2 and article 3.
		if (!pages.isEmpty())
			rows.add(0, new ArticleListSlideshowIndicator(pages));
		return rows;
	}

	private GBRecyclerViewIndicator createAdIndicator(TemplateType template, GBNativeAd ad, int cell, boolean page) {
		// A headline ad form is only chosen when the ad is cell 0; templates not listed fall back
		// to the classic ad row.
		switch (template) {
		case CLASSIC_HEADLINE:
			return cell == 0 ? new ArticleListClassicUneHeadlineAdsIndicator(ad) : new ArticleListClassicUneAdsIndicator(ad);
		case GRID:
			return new ArticleListGridAdsIndicator(ad);
		case GRID_HEADLINE:
			return cell == 0 ? new ArticleListUneGrid1AdsIndicator(ad) : new ArticleListGridAdsIndicator(ad);
		case SLIDESHOW:
			return page ? new ArticleListSlideshowCell1PageAdsIndicator(ad) : new ArticleListSlideshowCell2AdsIndicator(ad);
		default:
			return new ArticleListClassicAdsIndicator(ad);
		}
	}

	private GBRecyclerViewIndicator createArticleIndicator(TemplateType template, ArrayList<GBItem> items, int index, int cell, boolean page) {
		GBItem item = items.get(index);
		View.OnClickListener click = openArticle(items, index);
		// The headline form goes to cell 0, not to article 0: with the ad at cell 0, the first
		// article gets the plain form.
		switch (template) {
		case CLASSIC_HEADLINE:
			return cell == 0 ? new ArticleListClassicUneIndicator(item, click) : new ArticleListClassicIndicator(item, click);
		case GRID:
			return new ArticleListGridIndicator(item, click);
		case GRID_HEADLINE:
			return cell == 0 ? new ArticleListGridUne1Indicator(item, click) : new ArticleListGridIndicator(item, click);
		case SLIDESHOW:
			return page ? new ArticleListSlideshowPageIndicator(item, click) : new ArticleListSlideshowCell2Indicator(item, click);
		default:
			return new ArticleListClassicIndicator(item, click);
		}
	}

	/**
	 * Opens the detail of the article at the index, which can page through all the section's articles.
	 */
	private View.OnClickListener openArticle(final ArrayList<GBItem> items, final int index) {
		// The listener keeps the full list and the index so the detail can page through the
		// section; the transition is set right after startActivity so it replaces the default one.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(NavigationAndDetailsFactory.createArticleDetailIntent(mSectionId, items, index, getActivity()));
				getActivity().overridePendingTransition(R.anim.activity_forward_enter_lateral_animation, R.anim.activity_forward_exit_lateral_animation);
			}
		};
	}
}
