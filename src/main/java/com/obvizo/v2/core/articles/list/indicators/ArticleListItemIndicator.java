package com.obvizo.v2.core.articles.list.indicators;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.obvizo.recyclerindicator.GBRecyclerViewIndicator;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;

/**
 * Base of the article rows of the article list: one article in a cell of the list's kind, opened by a tap.
 */
public abstract class ArticleListItemIndicator<V extends View, P> extends GBRecyclerViewIndicator<V, GBItem, P> {

	private final View.OnClickListener mClickListener;

	protected ArticleListItemIndicator(GBItem item, View.OnClickListener clickListener) {
		super(item);
		mClickListener = clickListener;
	}

	/**
	 * Loads the article's thumbnail into the image (the default picture until it comes) and makes a tap on the cell
	 * open the article.
	 */
	protected void bindItem(View cell, ImageView image, Bitmap defaultBitmap) {
		// Done on every bind because cells are recycled. When the adapter has its own click
		// listener, that one replaces this after the bind.
		DataManager.instance().loadItemImage(getObjectData().getThumbnail(), image, defaultBitmap);
		cell.setOnClickListener(mClickListener);
	}
}
