package com.obvizo.v2.core.common.views.sorting;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.v2.core.common.activities.RootActivity;
import com.obvizo.v2.data.Settings;

import java.util.List;

/**
 * A bar of sorting tabs, one per enabled sorting target; a tap tells the listener which tab.
 * Each template draws the tabs its own way.
 */
public abstract class SortingTab extends LinearLayout {

	protected int mTintColor;
	protected float mDensity;

	public SortingTab(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// Density is read in the constructor so subclass constructors can use it after super().
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	/** Builds the tabs from the section's sorting settings. */
	public void initUI(Context context, String sectionId, final RootActivity.SortingChangeListener listener) {
		mTintColor = Settings.getGbsettingsSectionsTintcolor(sectionId);
		removeAllViews();
		List<String> targets = Settings.getGbsettingsSectionsSortingTargetsEnabled(sectionId);
		for (int i = 0; i < targets.size(); i++) {
			// The listener gets the tab's position among the enabled targets, not the target's
			// name.
			final int index = i;
			TextView tab = new TextView(context);
			tab.setText(Settings.getGbsettingsSectionsSortingTabsTitle(sectionId, targets.get(i)));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, (int) (10 * mDensity), 0, (int) (10 * mDensity));
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.notifyChangeSorting(index);
				}
			});
			// Width 0 with weight 1 makes the tabs share the bar's width equally.
			addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// The first tab is selected after each build; with no targets nothing changes.
		setSelection(0);
	}

	/** Shows the tab at this index as the selected one. */
	public void setSelection(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a TextView; initUI adds only tabs.
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == index);
			styleTab(tab, i == index);
		}
	}

	/** Draws one tab, selected or not. */
	protected abstract void styleTab(TextView tab, boolean selected);
}
