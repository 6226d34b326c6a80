/*
 * Shows one article as a half-width card of the grid: with getViewWidth 0.5 the adapter lays two
 * cards per row, one span each of the two. refreshCell puts title and subtitle into one styled
 * text and sets the padding from the card's position and column.
 */
package com.obvizo.v2.core.articles.list.indicators;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter;
import com.obvizo.recyclerindicator.GBRecyclerViewHolder;
import com.obvizo.v2.core.articles.list.views.ArticleListFont;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell;
import com.obvizo.v2.core.articles.list.views.ArticleListGridCell.ArticleListGridCellUIParams;
import com.obvizo.v2.core.common.utils.ui.CustomTypefaceSpan;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * An article as a half-width card of the grid list.
 */
public class ArticleListGridIndicator extends ArticleListItemIndicator<ArticleListGridCell, ArticleListGridCellUIParams> {

	public ArticleListGridIndicator(GBItem item, View.OnClickListener clickListener) {
		super(item, clickListener);
	}

	@Override
	public ArticleListGridCell getViewCell(Context context, ViewGroup parent) {
		return new ArticleListGridCell(context);
	}

	@Override
	public void initCell(GBRecyclerViewHolder<ArticleListGridCell> holder, ArticleListGridCellUIParams params) {
		holder.getView().initUI(params);
	}

	@Override
	public void refreshCell(GBRecyclerViewHolder<ArticleListGridCell> holder, GBBaseRecyclerAdapter adapter, ArticleListGridCellUIParams params, int position, int column) {
		ArticleListGridCell cell = holder.getView();
		bindItem(cell, cell.getIconView(), params.mDefaultBitmap);

		// Title and subtitle share one text, each with its own font.
		SpannableStringBuilder sb = new SpannableStringBuilder(getObjectData().getTitle());
		// The title length is taken before the newline is appended: for title Ab and subtitle Cd
		// the text is Ab, newline, Cd; title fonts cover 0..2 and subtitle fonts 2..5, newline
		// included.
		int title = sb.length();
		sb.append("\n").append(getObjectData().getSubtitle());
		setFont(sb, params.mTitleFont, 0, title);
		setFont(sb, params.mSubtitleFont, title, sb.length());
		cell.getTitle().setText(sb);

		// Columns come from the adapter: after a full-width headline at position 0, positions 1
		// and 2 get columns 0 and 1.
		cell.setPaddingByPosition(position, column, adapter.getGBItemsCount());
		cell.showBorders(true, true, true, true);
	}

	/**
	 * Each span is exclusive at both ends, so text inserted at a range edge does not take its
	 * style; the size is in dp since the second AbsoluteSizeSpan argument is true.
	 */
	private static void setFont(SpannableStringBuilder sb, ArticleListFont font, int start, int end) {
		sb.setSpan(new AbsoluteSizeSpan(font.getSize(), true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new CustomTypefaceSpan(font.getTypeFace()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.setSpan(new ForegroundColorSpan(font.getColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public float getViewWidth() {
		return 0.5f;
	}

	@Override
	public ArticleListGridCellUIParams getUIParameters(String uiJsonString) {
		return new ArticleListGridCellUIParams().generateParameters(uiJsonString);
	}
}
