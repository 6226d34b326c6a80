package com.obvizo.v2.core.common.views.floatingbutton.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvizo.arannau.R;

/**
 * One entry of the floating buttons' menu: a smaller floating button.
 */
public class FloatingButtonSecondaryContainerView extends FrameLayout {

	/** What a menu entry looks like. */
	public static class FloatingButtonSecondaryUIParameters {
		public FloatingButtonView.FloatingButtonUIParameters mFloatingButtonUIParams;

		public FloatingButtonSecondaryUIParameters(FloatingButtonView.FloatingButtonUIParameters floatingButtonUIParams) {
			mFloatingButtonUIParams = floatingButtonUIParams;
		}
	}

	private FloatingButtonView mButton;

	public FloatingButtonSecondaryContainerView(Context context) {
		super(context);
		int size = getResources().getDimensionPixelSize(R.dimen.floating_button_secondary_size);
		// 6dp in pixels, e.g. density 3 gives 18px.
		int margin = (int) (6 * getResources().getDisplayMetrics().density);
		mButton = new FloatingButtonView(context);
		// The whole entry takes the taps and passes its selected state down to the icon.
		mButton.setClickable(false);
		LayoutParams params = new LayoutParams(size, size, Gravity.CENTER);
		params.setMargins(margin, margin, margin, margin);
		addView(mButton, params);
	}

	public void initUI(FloatingButtonSecondaryUIParameters params) {
		mButton.initUI(params.mFloatingButtonUIParams);
	}
}
