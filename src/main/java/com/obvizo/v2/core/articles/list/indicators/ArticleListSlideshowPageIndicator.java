/*
 * Binds one article, a GBItem, to a slideshow page cell. getUIParameters parses the section's list
 * settings JSON into page parameters. initCell applies their fonts and colours to a fresh
 * ArticleListSlideshowCell1Page. refreshCell writes the item's title and subtitle and passes the
 * cell's picture to bindItem along with the default bitmap from the settings. The click listener
 * goes to the base class together with the item.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell1Page.ArticleListSlideshowCell1PageUIParameters;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * An article as a page of the slideshow list's slideshow.
 */
public class ArticleListSlideshowPageIndicator extends ArticleListItemIndicator<ArticleListSlideshowCell1Page, ArticleListSlideshowCell1PageUIParameters> {

	public ArticleListSlideshowPageIndicator(GBItem item, View.OnClickListener clickListener) {
		super(item, clickListener);
	}

	@Override
	public ArticleListSlideshowCell1Page getViewCell(Context context, ViewGroup parent) {
		return new ArticleListSlideshowCell1Page(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, ArticleListSlideshowCell1PageUIParameters params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell1Page> holder, GBBaseRecyclerAdapter adapter, ArticleListSlideshowCell1PageUIParameters params, int position, int column) {
		ArticleListSlideshowCell1Page cell = holder.getView();
		cell.getTitleTextView().setText(getObjectData().getTitle());
		cell.getSubtitleTextView().setText(getObjectData().getSubtitle());
		// The default bitmap comes from parse: the settings' defaultimage when it loads as a
		// bitmap, otherwise the app's own article_list_default_image drawable.
		bindItem(cell, cell.getSlideshowImage(), params.mDefaultBitmap);
	}

	@Override
	public ArticleListSlideshowCell1PageUIParameters getUIParameters(String uiJsonString) {
		return new ArticleListSlideshowCell1PageUIParameters().generateParameters(uiJsonString);
	}
}
