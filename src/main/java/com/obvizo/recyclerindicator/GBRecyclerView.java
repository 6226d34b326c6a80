package com.obvizo.recyclerindicator;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView over a {@link GBBaseRecyclerAdapter}: a grid whose spans follow the indicators'
 * view widths, or a horizontal strip that can swipe page by page.
 */
public class GBRecyclerView extends RecyclerView {

	/** How a horizontal strip reacts to a swipe. */
	public enum SwipeHorizontalEffect {
		/** Free scrolling. */
		NONE,
		/** Stops on one whole page per swipe. */
		PAGER_EFFECT
	}

	public GBRecyclerView(Context context) {
		super(context);
	}

	public GBRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows the adapter as a vertical grid of spanCount spans. */
	public void setGridAdapter(GBBaseRecyclerAdapter adapter, int spanCount) {
		// The lookup reads the adapter's current rows on every call, so it stays right after
		// setIndicators.
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
		layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup(spanCount));
		// The layout manager goes in before the adapter, so the first layout already uses the span
		// lookup.
		setLayoutManager(layoutManager);
		setAdapter(adapter);
	}

	/** Shows the adapter as one horizontal row. */
	public void setHorizontalAdapter(GBBaseRecyclerAdapter adapter, SwipeHorizontalEffect effect) {
		// With PAGER_EFFECT each fling stops with one item snapped in place. NONE leaves the strip
		// free to scroll.
		setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		if (effect == SwipeHorizontalEffect.PAGER_EFFECT)
			new PagerSnapHelper().attachToRecyclerView(this);
		setAdapter(adapter);
	}
}
