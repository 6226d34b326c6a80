package com.obvizo.v2.core.common.navbar.utils;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;

/**
 * Sizes of the navbar.
 */
public class NavbarUtils {

	/** Height in pixels of a section's navbar when collapsed (the same for every section). */
	public static int getCollapsedNavbarHeight(String sectionId) {
		// A dimension resource in pixels, so sectionId plays no part in the result.
		return GBApplication.getAppResources().getDimensionPixelSize(R.dimen.navbar_collapsed_height);
	}
}
