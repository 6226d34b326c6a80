/*
 * Shows one article as a plain row below the slideshow of the slideshow list; the list fragment
 * builds it for each article cell past the slideshow page count.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2;
import com.obvizo.v2.core.articles.list.views.ArticleListSlideshowCell2.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * An article as a row under the slideshow of the slideshow list.
 */
public class ArticleListSlideshowCell2Indicator extends ArticleListItemIndicator<ArticleListSlideshowCell2, ArticleListClassicCellUIParams> {

	public ArticleListSlideshowCell2Indicator(GBItem item, View.OnClickListener clickListener) {
		super(item, clickListener);
	}

	@Override
	public ArticleListSlideshowCell2 getViewCell(Context context, ViewGroup parent) {
		return new ArticleListSlideshowCell2(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, ArticleListClassicCellUIParams params) {
		holder.getView().initUI(params);
	}

	/**
	 * Unlike the classic row, the second border flag is never set, whatever the position; only the
	 * last adapter row gets the fourth flag and loses its divider.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListSlideshowCell2> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int position, int column) {
		ArticleListSlideshowCell2 cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		cell.getSubtitleView().setText(getObjectData().getSubtitle());
		bindItem(cell, cell.getIconView(), params.mDefaultBitmap);
		boolean last = position == adapter.getGBItemsCount() - 1;
		cell.showDivider(!last);
		cell.showBorders(true, false, true, last);
	}

	/**
	 * The parameter class comes from ArticleListSlideshowCell2, and the cache key holds this
	 * indicator's class, so it is parsed apart from classic rows of the same section.
	 */
	@Override
	public ArticleListClassicCellUIParams getUIParameters(String uiJsonString) {
		return new ArticleListClassicCellUIParams().generateParameters(uiJsonString);
	}
}
