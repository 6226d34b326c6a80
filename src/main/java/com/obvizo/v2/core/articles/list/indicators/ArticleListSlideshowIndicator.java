/*
 * Shows a list of page indicators as one cell that swipes page by page. getViewCell builds a
 * GBRecyclerView, initCell gives it an empty horizontal adapter with the pager effect, and
 * refreshCell hands the pages held as this indicator's data to that adapter. No UI parameters are
 * read, so initCell and refreshCell get null.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerView;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The slideshow at the top of the slideshow list: its pages (articles or the ad) swipe one by one.
 */
public class ArticleListSlideshowIndicator extends GBRecyclerViewIndicator<GBRecyclerView, List<GBRecyclerViewIndicator>, Object> {

	public ArticleListSlideshowIndicator(List<GBRecyclerViewIndicator> pages) {
		super(pages);
	}

	@Override
	public GBRecyclerView getViewCell(Context context, ViewGroup parent) {
		return new GBRecyclerView(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<GBRecyclerView> holder, Object params) {
		// The adapter starts empty and gets its pages only in refreshCell, which casts the view's
		// adapter back and so relies on initCell having set it first.
		holder.getView().setHorizontalAdapter(new GBBaseRecyclerAdapter(holder.getView().getContext(), new ArrayList<GBRecyclerViewIndicator>()),
				GBRecyclerView.SwipeHorizontalEffect.PAGER_EFFECT);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<GBRecyclerView> holder, GBBaseRecyclerAdapter adapter, Object params, int position, int column) {
		((GBBaseRecyclerAdapter) holder.getView().getAdapter()).setIndicators(getObjectData());
	}

	@Override
	public Object getUIParameters(String uiJsonString) {
		return null;
	}
}
