package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;

/**
 * One page of the slideshow at the top of the slideshow list, as wide as the list: a picture, title, subtitle and a
 * call to action (hidden until an ad shows it).
 */
public class ArticleListSlideshowCell1Page extends ArticleListCell {

	private final TextView mTitleTextView;
	private final TextView mSubtitleTextView;
	private final ImageView mSlideshowImage;
	private final TextView mCtaView;

	public ArticleListSlideshowCell1Page(Context context) {
		super(context, R.layout.article_list_slideshow_cell_1page);
		// Full width, so each page fills the slideshow. The height follows the content.
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTitleTextView = (TextView) findViewById(R.id.article_cell_title);
		mSubtitleTextView = (TextView) findViewById(R.id.article_cell_subtitle);
		mSlideshowImage = (ImageView) findViewById(R.id.article_cell_slideshow_image);
		mCtaView = (TextView) findViewById(R.id.article_cell_cta);
	}

	/**
	 * Called once per view from the page indicator's initCell. Each article's texts and image are
	 * set later, in refreshCell.
	 */
	public void initUI(ArticleListSlideshowCell1PageUIParameters params) {
		initCell(params, mCtaView);
		params.mTitleFont.applyTo(mTitleTextView);
		params.mSubtitleFont.applyTo(mSubtitleTextView);
	}

	public TextView getTitleTextView() {
		return mTitleTextView;
	}

	public TextView getSubtitleTextView() {
		return mSubtitleTextView;
	}

	public ImageView getSlideshowImage() {
		return mSlideshowImage;
	}

	public TextView getCtaView() {
		return mCtaView;
	}

	/**
	 * Parameters of a slideshow page, from the section's list settings.
	 */
	public static class ArticleListSlideshowCell1PageUIParameters extends ArticleListCellUIParams {

		public ArticleListSlideshowCell1PageUIParameters generateParameters(String uiJson) {
			parse(uiJson);
			return this;
		}
	}
}
