package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * Sorting tabs as square blocks: the selected block is filled with the tint colour.
 */
public class SortingTabBlock extends SortingTab {

	public SortingTabBlock(Context context) {
		super(context);
	}

	@Override
	protected void styleTab(TextView tab, boolean selected) {
		// Background and text colours swap, so the text always contrasts with its block.
		tab.setBackgroundColor(selected ? mTintColor : Color.WHITE);
		tab.setTextColor(selected ? Color.WHITE : mTintColor);
	}
}
