/*
 * Each tab gets its own rounded, outlined background, filled with the tint colour when selected.
 */
package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * Sorting tabs inside a rounded outline: the selected tab is a filled capsule.
 */
public class SortingTabCapsule extends SortingTab {

	public SortingTabCapsule(Context context) {
		super(context);
		int padding = (int) (8 * mDensity);
		setPadding(padding, padding, padding, padding);
	}

	@Override
	protected void styleTab(TextView tab, boolean selected) {
		// A new drawable is made for every call so the tabs never share drawable state. At density
		// 2 the corner radius is 40px and the stroke is 2px, while at density 1.5 the stroke is
		// 1px.
		GradientDrawable capsule = new GradientDrawable();
		capsule.setCornerRadius(20 * mDensity);
		capsule.setStroke((int) mDensity, mTintColor);
		capsule.setColor(selected ? mTintColor : Color.WHITE);
		tab.setBackground(capsule);
		tab.setTextColor(selected ? Color.WHITE : mTintColor);
	}
}
