package com.obvizo.v2.core.articles.list.views;

import android.content.Context;

/**
 * Row under the slideshow: laid out as a classic row.
 */
public class ArticleListSlideshowCell2 extends ArticleListClassicCell {

	public ArticleListSlideshowCell2(Context context) {
		super(context);
	}

	/**
	 * Parameters of the rows under the slideshow, from the section's list settings.
	 */
	public static class ArticleListClassicCellUIParams extends ArticleListClassicCell.ArticleListClassicCellUIParams {

		/**
		 * Returns this subclass, whose simple name hides the classic cell's params class that it
		 * extends.
		 */
		@Override
		public ArticleListClassicCellUIParams generateParameters(String uiJson) {
			parse(uiJson);
			return this;
		}
	}
}
