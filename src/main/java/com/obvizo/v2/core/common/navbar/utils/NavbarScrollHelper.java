package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.v2.core.common.navbar.views.NavbarView;
import com.obvizo.v2.core.common.views.ObservableWebView;

/**
 * Slides the navbar up out of sight when its web view is scrolled down past the threshold, and
 * back in as soon as the web view is scrolled up (or back above the threshold).
 */
public class NavbarScrollHelper implements ObservableWebView.OnScrollChangedCallback {

	/**
	 * Milliseconds, both for sliding out and back in.
	 */
	private static final int ANIM_DURATION = 200;

	private final NavbarView mNavbar;
	private final int mAnimThreshold;
	private int mLastScrollY;
	private boolean mHidden;

	private NavbarScrollHelper(Builder builder) {
		mNavbar = builder.mNavbar;
		mAnimThreshold = builder.mAnimThreshold;
		// Registration happens here, so build() needs a web view set first.
		builder.mWebView.addOnScrollChangedCallback(this);
	}

	@Override
	public void onScroll(int l, int t) {
		// An unchanged position counts as not down, so it brings a hidden navbar back.
		boolean down = t > mLastScrollY;
		mLastScrollY = t;
		// mHidden keeps the animation from restarting on every scroll event of the same direction.
		if (!mHidden && down && t > mAnimThreshold) {
			mHidden = true;
			// Moving up by its own height puts the navbar fully out of sight.
			mNavbar.animate().translationY(-mNavbar.getNavBarHeight()).setDuration(ANIM_DURATION);
		} else if (mHidden && (!down || t <= mAnimThreshold)) {
			mHidden = false;
			mNavbar.animate().translationY(0).setDuration(ANIM_DURATION);
		}
	}

	/**
	 * Builds the helper of a navbar and a web view; build() starts following the scroll.
	 */
	public static class Builder {

		private final NavbarView mNavbar;
		private ObservableWebView mWebView;
		/**
		 * Left at 0, any downward scroll hides the navbar.
		 */
		private int mAnimThreshold;

		public Builder(NavbarView navbar) {
			mNavbar = navbar;
		}

		public Builder setWebview(ObservableWebView webView) {
			mWebView = webView;
			return this;
		}

		/** The scroll position, in pixels, below which the navbar always shows. */
		public Builder setAnimThreshold(int animThreshold) {
			mAnimThreshold = animThreshold;
			return this;
		}

		public NavbarScrollHelper build() {
			return new NavbarScrollHelper(this);
		}
	}
}
