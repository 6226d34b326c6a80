package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;

/**
 * Half-width card of the grid list: a picture, one text holding the styled title and subtitle, and a call to action
 * in a container (hidden until an ad shows it).
 */
public class ArticleListGridCell extends ArticleListCell {

	private final ImageView mIconView;
	private final TextView mTitle;
	private final View mCtaContainerView;
	private final TextView mCtaView;

	public ArticleListGridCell(Context context) {
		super(context, R.layout.article_list_grid_cell);
		// Cards draw their borders at the padding edges, so the position-based padding forms the
		// gaps between cards.
		mBordersInsidePadding = true;
		mIconView = (ImageView) findViewById(R.id.article_cell_icon);
		mTitle = (TextView) findViewById(R.id.article_cell_title);
		mCtaContainerView = findViewById(R.id.article_cell_cta_container);
		mCtaView = (TextView) findViewById(R.id.article_cell_cta);
	}

	public void initUI(ArticleListGridCellUIParams params) {
		initCell(params, mCtaView);
		params.mTitleFont.applyTo(mTitle);
	}

	/**
	 * Spaces the card in its grid row: full padding on the outer edges (left of column 0, right of column 1, under the
	 * last row), half padding between cards.
	 */
	public void setPaddingByPosition(int position, int column, int itemCount) {
		// This is integer halving: a padding of 9 gives 4, so the gap between cards is 8 while the
		// outer edges get 9.
		int half = mCellPadding / 2;
		// Example with 4 items: column 0 at position 2 gives 2 + 1 = 3 ≥ 3, so it is the last row.
		// At position 0, 1 ≥ 3 is false.
		boolean lastRow = position + (1 - column) >= itemCount - 1;
		setPadding(column == 0 ? mCellPadding : half, half, column == 0 ? half : mCellPadding, lastRow ? mCellPadding : half);
	}

	public View getCtaContainerView() {
		return mCtaContainerView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public TextView getTitle() {
		return mTitle;
	}

	public TextView getCtaView() {
		return mCtaView;
	}

	/**
	 * Parameters of the grid cell, from the section's list settings.
	 */
	public static class ArticleListGridCellUIParams extends ArticleListCellUIParams {

		public ArticleListGridCellUIParams generateParameters(String uiJson) {
			parse(uiJson);
			return this;
		}
	}
}
