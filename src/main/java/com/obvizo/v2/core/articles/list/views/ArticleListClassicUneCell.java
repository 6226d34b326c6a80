package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;

/**
 * Headline row of the classic list: a wide picture, then title, subtitle and a call to action (hidden until an ad
 * shows it).
 */
public class ArticleListClassicUneCell extends ArticleListCell {

	private final TextView mTitleView;
	private final TextView mSubtitleView;
	private final ImageView mThumbnailImage;
	private final TextView mCtaView;

	public ArticleListClassicUneCell(Context context) {
		super(context, R.layout.article_list_classic_une_cell);
		mTitleView = (TextView) findViewById(R.id.article_cell_title);
		mSubtitleView = (TextView) findViewById(R.id.article_cell_subtitle);
		mThumbnailImage = (ImageView) findViewById(R.id.article_cell_thumbnail);
		mCtaView = (TextView) findViewById(R.id.article_cell_cta);
	}

	/**
	 * Applies only the fonts and the cell colours. Unlike the classic row, there is no thumbnail
	 * side to apply, whatever thumbposition says.
	 */
	public void initUI(ArticleListClassicUneCellUIParams params) {
		initCell(params, mCtaView);
		params.mTitleFont.applyTo(mTitleView);
		params.mSubtitleFont.applyTo(mSubtitleView);
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public TextView getSubtitleView() {
		return mSubtitleView;
	}

	public ImageView getThumbnailImage() {
		return mThumbnailImage;
	}

	public TextView getCtaView() {
		return mCtaView;
	}

	/**
	 * Parameters of the headline cell, from the section's list settings.
	 */
	public static class ArticleListClassicUneCellUIParams extends ArticleListCellUIParams {

		public ArticleListClassicUneCellUIParams generateParameters(String uiJson) {
			parse(uiJson);
			return this;
		}
	}
}
