package com.obvizo.v2.core.common.utils.ui;

import android.app.Activity;

import com.obvizo.arannau.R;

/**
 * The transitions of screens that are opened over the current one and closed back.
 */
public class NavigationAnimationUtils {

	/**
	 * VERTICAL: the new screen comes up from the bottom and goes back down when closed.
	 */
	public enum NavigationAnimationType {
		VERTICAL
	}

	/**
	 * To call right after startActivity: the transition of the screen being opened.
	 */
	public static void overrideForwardAnimation(Activity activity, NavigationAnimationType type) {
		// 0 as the exit animation keeps the current screen still under the incoming one.
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
	}

	/**
	 * To call right after finish: the transition of the screen being closed.
	 */
	public static void overrideBackwardAnimation(Activity activity, NavigationAnimationType type) {
		// 0 as the enter animation keeps the screen underneath still while this one slides down.
		activity.overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
}
