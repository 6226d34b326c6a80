/*
 * Vertical frame for each home cell: a thin top border, a content frame that the indicators fill,
 * and a thin bottom border, with showBorders switching the two borders per item.
 */
package com.obvizo.v2.core.widgets.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvizo.arannau.R;

/**
 * Frame of every home cell: an optional top border, the content, an optional bottom border.
 */
public class WidgetCellView extends LinearLayout {

	private final View mBorderTop;
	private final View mBorderBottom;
	private final FrameLayout mContent;

	public WidgetCellView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Border thickness follows screen density with a floor of one pixel: density 2.75 gives 3
		// px, and 0.4 would round to 0 and is raised to 1.
		int border = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
		mBorderTop = new View(context);
		mBorderTop.setBackgroundColor(getResources().getColor(R.color.widget_border));
		addView(mBorderTop, new LayoutParams(LayoutParams.MATCH_PARENT, border));
		mContent = new FrameLayout(context);
		// Zero height with weight 1 lets the content take all the height the borders leave; banner
		// and map indicators replace this with a fixed height.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		mBorderBottom = new View(context);
		mBorderBottom.setBackgroundColor(getResources().getColor(R.color.widget_border));
		addView(mBorderBottom, new LayoutParams(LayoutParams.MATCH_PARENT, border));
	}

	public FrameLayout getContent() {
		return mContent;
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden border takes no space.
	 */
	public void showBorders(boolean top, boolean bottom) {
		mBorderTop.setVisibility(top ? VISIBLE : GONE);
		mBorderBottom.setVisibility(bottom ? VISIBLE : GONE);
	}
}
