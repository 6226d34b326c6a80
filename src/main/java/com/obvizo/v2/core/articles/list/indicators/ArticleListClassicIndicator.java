/*
 * Shows one article as a row of the classic list: initCell applies the parsed UI parameters once
 * to a new cell, and refreshCell fills the text, the icon and the tap on each bind.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell;
import com.obvizo.v2.core.articles.list.views.ArticleListClassicCell.ArticleListClassicCellUIParams;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * An article as a row of the classic list.
 */
public class ArticleListClassicIndicator extends ArticleListItemIndicator<ArticleListClassicCell, ArticleListClassicCellUIParams> {

	public ArticleListClassicIndicator(GBItem item, View.OnClickListener clickListener) {
		super(item, clickListener);
	}

	@Override
	public ArticleListClassicCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListClassicCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, ArticleListClassicCellUIParams params) {
		holder.getView().initUI(params);
	}

	/**
	 * Borders and divider follow the row's place among all the adapter's rows, ads included: the
	 * second border flag only on position 0, the fourth flag and no divider only on the last; with
	 * 3 rows, position 2 is last.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListClassicCell> holder, GBBaseRecyclerAdapter adapter, ArticleListClassicCellUIParams params, int position, int column) {
		ArticleListClassicCell cell = holder.getView();
		cell.getTitleView().setText(getObjectData().getTitle());
		cell.getSubtitleView().setText(getObjectData().getSubtitle());
		bindItem(cell, cell.getIconView(), params.mDefaultBitmap);
		boolean last = position == adapter.getGBItemsCount() - 1;
		cell.showBorders(true, position == 0, true, last);
		cell.showDivider(!last);
	}

	/**
	 * The adapter calls this once per class and UI params id and reuses the result for every row.
	 */
	@Override
	public ArticleListClassicCellUIParams getUIParameters(String uiJsonString) {
		return new ArticleListClassicCellUIParams().generateParameters(uiJsonString);
	}
}
