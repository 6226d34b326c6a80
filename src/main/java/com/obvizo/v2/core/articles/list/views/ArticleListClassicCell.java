package com.obvizo.v2.core.articles.list.views;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.data.SettingsConstants;

/**
 * Row of the classic article list: a thumbnail on the side the settings give, title and subtitle beside it, and a
 * call to action (hidden until an ad shows it).
 */
public class ArticleListClassicCell extends ArticleListCell {

	private final TextView mTitleView;
	private final TextView mSubtitleView;
	private final ImageView mIconView;
	private final TextView mCtaView;

	public ArticleListClassicCell(Context context) {
		super(context, R.layout.article_list_classic_cell);
		mTitleView = (TextView) findViewById(R.id.article_cell_title);
		mSubtitleView = (TextView) findViewById(R.id.article_cell_subtitle);
		mIconView = (ImageView) findViewById(R.id.article_cell_icon);
		mCtaView = (TextView) findViewById(R.id.article_cell_cta);
	}

	/**
	 * Applies the fonts and puts the thumbnail on its side, the texts on the other.
	 */
	public void initUI(ArticleListClassicCellUIParams params) {
		initCell(params, mCtaView);
		params.mTitleFont.applyTo(mTitleView);
		params.mSubtitleFont.applyTo(mSubtitleView);
		// Any position other than LEFT puts the thumbnail on the right.
		boolean left = params.mThumbPosition == SettingsConstants.ThumbPosition.LEFT;
		((RelativeLayout.LayoutParams) mIconView.getLayoutParams()).addRule(left ? ALIGN_PARENT_LEFT : ALIGN_PARENT_RIGHT);
		for (TextView text : new TextView[] { mTitleView, mSubtitleView }) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) text.getLayoutParams();
			lp.addRule(left ? RIGHT_OF : LEFT_OF, R.id.article_cell_icon);
			// The margin on the icon's side leaves a padding-wide gap between the thumbnail and
			// the texts.
			if (left)
				lp.leftMargin = mCellPadding;
			else
				lp.rightMargin = mCellPadding;
		}
	}

	public TextView getTitleView() {
		return mTitleView;
	}

	public TextView getSubtitleView() {
		return mSubtitleView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public TextView getCtaView() {
		return mCtaView;
	}

	/**
	 * Parameters of the classic cell, from the section's list settings.
	 */
	public static class ArticleListClassicCellUIParams extends ArticleListCellUIParams {

		public ArticleListClassicCellUIParams generateParameters(String uiJson) {
			parse(uiJson);
			return this;
		}
	}
}
