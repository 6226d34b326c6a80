package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvizo.v2.core.data.models.settings.GBSettingsGradient;

/**
 * A round floating button: a background colour (or gradient) and an icon tinted with the icon
 * colour. Its selected state reaches the icon, so a StateListDrawable icon can switch.
 */
public class FloatingButtonView extends FrameLayout {

	/** What a floating button looks like; mUniqueId tells the buttons apart. */
	public static class FloatingButtonUIParameters {
		public int mUniqueId;
		public int mBackgroundColor;
		public int mIconColor;
		public Drawable mIcon;
		public GBSettingsGradient mGradient;

		public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon) {
			this(uniqueId, backgroundColor, iconColor, icon, null);
		}

		/** With a gradient, the gradient is the background instead of the colour. */
		public FloatingButtonUIParameters(int uniqueId, int backgroundColor, int iconColor, Drawable icon, GBSettingsGradient gradient) {
			mUniqueId = uniqueId;
			mBackgroundColor = backgroundColor;
			mIconColor = iconColor;
			mIcon = icon;
			mGradient = gradient;
		}
	}

	private ImageView mIconView;

	public FloatingButtonView(Context context) {
		super(context);
		mIconView = new ImageView(context);
		mIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// 24dp in pixels, e.g. density 2 gives 48px.
		int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
		addView(mIconView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
		// Clickable by default; a menu entry turns this off so the entry takes the tap instead.
		setClickable(true);
	}

	public void initUI(FloatingButtonUIParameters params) {
		GradientDrawable background;
		if (params.mGradient != null) {
			// The gradient runs from top-left (start colour) to bottom-right (end colour).
			background = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
					new int[] { params.mGradient.getStartColor(), params.mGradient.getEndColor() });
		} else {
			background = new GradientDrawable();
			background.setColor(params.mBackgroundColor);
		}
		// An oval on the square layout size the containers give makes a circle.
		background.setShape(GradientDrawable.OVAL);
		setBackground(background);
		mIconView.setImageDrawable(params.mIcon);
		// SRC_IN paints every visible pixel of the icon, including each state of a state-list
		// icon, in the icon colour while keeping its shape.
		mIconView.setColorFilter(params.mIconColor, PorterDuff.Mode.SRC_IN);
	}
}
