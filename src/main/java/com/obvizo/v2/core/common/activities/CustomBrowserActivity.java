/*
 * Builds its screen in code: a vertical LinearLayout holds the section's navbar, at the navbar's
 * own height, over a WebView that takes the rest. onCreate reads the extras, keeps the URL and the
 * animation for finish and getPageName, and loads the URL last, after the layout is set as
 * content. Tapping close calls finish, which plays the backward version of the stored animation.
 */
package com.obvizo.v2.core.common.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.common.navbar.views.NavbarView;
import com.obvizo.v2.core.common.utils.CustomWebChromeClient;
import com.obvizo.v2.core.common.utils.CustomWebViewClient;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;

/**
 * The app's own browser: shows the page of extra "url" under the navbar of section "sectionId",
 * whose close button ends it with the reverse of extra "navigationAnimation" (VERTICAL when absent).
 */
public class CustomBrowserActivity extends RootActivity {

	private String mUrl;
	private NavigationAnimationUtils.NavigationAnimationType mNavigationAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String sectionId = getIntent().getStringExtra("sectionId");
		mUrl = getIntent().getStringExtra("url");
		// getSerializableExtra returns null when the caller set no animation; the default below
		// keeps finish from passing null to overrideBackwardAnimation.
		mNavigationAnimation = (NavigationAnimationUtils.NavigationAnimationType) getIntent().getSerializableExtra("navigationAnimation");
		if (mNavigationAnimation == null) {
			mNavigationAnimation = NavigationAnimationUtils.NavigationAnimationType.VERTICAL;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		NavbarView navbar = new NavbarView(this, sectionId);
		CommonNavbarButton close = CommonNavbarButton.createCloseButton(this, sectionId);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		navbar.setLeftButton(close);
		root.addView(navbar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, navbar.getNavBarHeight()));

		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.setWebChromeClient(new CustomWebChromeClient());
		// A height of 0 with weight 1 lets the web view fill whatever height the navbar leaves.
		root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);

		webView.loadUrl(mUrl);
	}

	@Override
	public void finish() {
		super.finish();
		NavigationAnimationUtils.overrideBackwardAnimation(this, mNavigationAnimation);
	}

	@Override
	protected String getPageName() {
		// RootActivity tracks this name as the page view on each resume, so each browsed page is
		// counted under its URL, or null if the extra was absent.
		return mUrl;
	}
}
