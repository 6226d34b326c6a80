package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.TextView;

/**
 * Sorting tabs as text on a white bar: the selected tab is underlined with the tint colour.
 */
public class SortingTabMaterial extends SortingTab {

	public SortingTabMaterial(Context context) {
		super(context);
	}

	@Override
	protected void styleTab(TextView tab, boolean selected) {
		if (selected) {
			// The tint colour fills the bottom layer and the white layer on top is inset at the
			// bottom, so only a strip of tint shows as the underline.
			LayerDrawable underline = new LayerDrawable(new Drawable[] { new ColorDrawable(mTintColor), new ColorDrawable(Color.WHITE) });
			// The strip is 3 dp high. At density 2 the white layer stops 6 px short of the bottom.
			underline.setLayerInset(1, 0, 0, 0, (int) (3 * mDensity));
			tab.setBackground(underline);
		} else {
			tab.setBackgroundColor(Color.WHITE);
		}
		tab.setTextColor(selected ? mTintColor : Color.GRAY);
	}
}
