/*
 * Shows one article as the headline card of the grid headline list, made only for cell 0: it keeps
 * the default view width of 1, so it fills both grid spans and the next card starts a new row at
 * column 0.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1;
import com.obvizo.v2.core.articles.list.views.ArticleListGridUneCell1.ArticleListGridUneCell1UIParams;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * An article as the full-width first cell of the grid headline list.
 */
public class ArticleListGridUne1Indicator extends ArticleListItemIndicator<ArticleListGridUneCell1, ArticleListGridUneCell1UIParams> {

	public ArticleListGridUne1Indicator(GBItem item, View.OnClickListener clickListener) {
		super(item, clickListener);
	}

	@Override
	public ArticleListGridUneCell1 getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridUneCell1(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, ArticleListGridUneCell1UIParams params) {
		holder.getView().initUI(params);
	}

	/**
	 * Unlike the grid card, the padding does not depend on position or column, as this card is
	 * alone in its row.
	 */
	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridUneCell1> holder, GBBaseRecyclerAdapter adapter, ArticleListGridUneCell1UIParams params, int position, int column) {
		ArticleListGridUneCell1 cell = holder.getView();
		cell.getTitle().setText(getObjectData().getTitle());
		cell.getSubtitle().setText(getObjectData().getSubtitle());
		bindItem(cell, cell.getIconView(), params.mDefaultBitmap);
		cell.setPadding();
	}

	/**
	 * Parsed once per class and section id by the adapter's cache.
	 */
	@Override
	public ArticleListGridUneCell1UIParams getUIParameters(String uiJsonString) {
		return new ArticleListGridUneCell1UIParams().generateParameters(uiJsonString);
	}
}
