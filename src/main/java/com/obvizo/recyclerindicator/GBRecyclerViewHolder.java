package com.obvizo.recyclerindicator;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one cell view of a {@link GBBaseRecyclerAdapter}.
 */
public class GBRecyclerViewHolder<V extends View> extends RecyclerView.ViewHolder {

	/**
	 * Kept with its own type, so indicators reach the cell view without a cast.
	 */
	private final V mView;

	public GBRecyclerViewHolder(V view) {
		super(view);
		mView = view;
	}

	public V getView() {
		return mView;
	}
}
