/*
 * Shows one article as the headline row of the classic headline list, which the list fragment only
 * builds for its first cell; it works like the classic row but loads the picture into the cell's
 * thumbnail image.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicUneCell.ArticleListClassicUneCellUIParams;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * An article as the headline row of the classic headline list.
 */
public class ArticleListClassicUneIndicator extends ArticleListItemIndicator<ArticleListClassicUneCell, ArticleListClassicUneCellUIParams> {

	public ArticleListClassicUneIndicator(GBItem item, View.OnClickListener clickListener) {
		super(item, clickListener);
	}

	@Override
	public ArticleListClassicUneCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListClassicUneCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, ArticleListClassicUneCellUIParams params) {
		holder.getView().initUI(params);
	}

	/**
	 * As position 0 this row normally gets the second border flag; the fourth flag and a hidden
	 * divider only come when it is also the last row, as in a list of one article and no ad.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicUneCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicUneCellUIParams params, int position, int column) {
		ArticleListClassicUneCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		cell.getSubtitleView().setText(getObjectData().getSubtitle());
		bindItem(cell, cell.getThumbnailImage(), params.mDefaultBitmap);
		boolean last = position == adapter.getGBItemsCount() - 1;
		cell.showBorders(true, position == 0, true, last);
		cell.showDivider(!last);
	}

	/**
	 * Parsed apart from the classic row's parameters, since the adapter's cache key starts with
	 * the indicator class.
	 */
	@Override
	public ArticleListClassicUneCellUIParams getUIParameters(String uiJsonString) {
		return new ArticleListClassicUneCellUIParams().generateParameters(uiJsonString);
	}
}
