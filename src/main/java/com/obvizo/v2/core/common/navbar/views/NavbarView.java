package com.obvizo.v2.core.common.navbar.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.navbar.NavbarSettings;
import com.obvizo.v2.data.Settings;

/**
 * The navbar of a section: its title in the middle and a button on the left. The button is the
 * back button (it closes the screen) when the screen was opened from another one, and the menu
 * button (it opens the home) when the screen is the first of the app.
 * Colours: sections[id].navbar.backgroundcolor and sections[id].navbar.titlecolor.
 */
public class NavbarView extends RelativeLayout {

	private final int mHeight;
	private View mLeftButton;

	public NavbarView(Context context, String sectionId) {
		super(context);
		// Read from resources at construction, so parents can size the navbar before layout.
		mHeight = getResources().getDimensionPixelSize(R.dimen.navbar_view_height);
		setBackgroundColor(NavbarSettings.getGbsettingsSectionsNavbarBackgroundcolor(sectionId));

		TextView title = new TextView(context);
		title.setText(Settings.getGbsettingsSectionsTitle(sectionId));
		title.setTextColor(Settings.getColor(0xFF212121, "sections", sectionId, "navbar", "titlecolor"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setSingleLine(true);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setGravity(Gravity.CENTER);
		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Margins equal to the height leave room for the square left button and keep the title
		// centred. With a 56 px height, the title spans the width minus 112 px.
		titleParams.leftMargin = mHeight;
		titleParams.rightMargin = mHeight;
		addView(title, titleParams);

		// A context that is not an Activity counts as the first screen. The back button's Activity
		// cast is therefore never reached for it.
		boolean firstScreen = !(context instanceof Activity) || ((Activity) context).isTaskRoot();
		View button;
		if (firstScreen) {
			button = CommonNavbarButton.createMenuButton(context, sectionId);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getContext().startActivity(new Intent(getContext(), HomeRootActivity.class));
				}
			});
		} else {
			// This branch only runs for an Activity context, so getContext() below is that
			// Activity.
			button = CommonNavbarButton.createBackButton(context, sectionId);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) getContext()).onBackPressed();
				}
			});
		}
		setLeftButton(button);
	}

	/**
	 * The height the navbar takes, in pixels, known before layout.
	 */
	public int getNavBarHeight() {
		return mHeight;
	}

	/**
	 * Puts this button in the left slot, in place of the one there.
	 */
	public void setLeftButton(View button) {
		// The old button is removed first, so only one button fills the left slot.
		if (mLeftButton != null) {
			removeView(mLeftButton);
		}
		mLeftButton = button;
		// A square slot as tall as the navbar, matching the title's margins.
		LayoutParams params = new LayoutParams(mHeight, mHeight);
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		addView(button, params);
	}
}
