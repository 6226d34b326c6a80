package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;

/**
 * Full-width first cell of the grid headline list: a wide picture, title, subtitle and a call to action (hidden
 * until an ad shows it).
 */
public class ArticleListGridUneCell1 extends ArticleListCell {

	private final TextView mTitle;
	private final TextView mSubtitle;
	private final ImageView mIconView;
	private final TextView mCtaView;

	public ArticleListGridUneCell1(Context context) {
		super(context, R.layout.article_list_grid_une_cell1);
		mTitle = (TextView) findViewById(R.id.article_cell_title);
		mSubtitle = (TextView) findViewById(R.id.article_cell_subtitle);
		mIconView = (ImageView) findViewById(R.id.article_cell_icon);
		mCtaView = (TextView) findViewById(R.id.article_cell_cta);
	}

	public void initUI(ArticleListGridUneCell1UIParams params) {
		initCell(params, mCtaView);
		params.mTitleFont.applyTo(mTitle);
		params.mSubtitleFont.applyTo(mSubtitle);
	}

	/**
	 * The padding of the grid's outer edges, half of it at the bottom where the grid cards begin.
	 */
	public void setPadding() {
		// This overload takes no arguments. Call it after the constructor has set full padding on
		// all sides. With 16 px padding, this bottom 8 plus the first card row's top 8 gives 16
		// between them.
		setPadding(mCellPadding, mCellPadding, mCellPadding, mCellPadding / 2);
	}

	public TextView getTitle() {
		return mTitle;
	}

	public TextView getSubtitle() {
		return mSubtitle;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public TextView getCtaView() {
		return mCtaView;
	}

	/**
	 * Parameters of the first grid cell, from the section's list settings.
	 */
	public static class ArticleListGridUneCell1UIParams extends ArticleListCellUIParams {

		public ArticleListGridUneCell1UIParams generateParameters(String uiJson) {
			parse(uiJson);
			return this;
		}
	}
}
