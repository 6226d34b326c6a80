/*
 * A single Robolectric test that opens CustomBrowserActivity with a URL, checks that its web view
 * loaded that URL, then taps the navbar's second child and checks that the activity finishes with
 * the top-to-bottom exit animation.
 */
package com.obvizo.v2.core.common.activities;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.navbar.views.NavbarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomBrowserActivityTest {

	/** Started as IntentUtils.openInternalBrowser does, without "navigationAnimation": the default one. */
	@Test
	public void showsTheUrlAndClosesDownwards() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomBrowserActivity.class)
				.putExtra("sectionId", "about").putExtra("url", "https://www.example.org/arannau");
		CustomBrowserActivity activity = Robolectric.buildActivity(CustomBrowserActivity.class, intent).setup().get();
		// The activity's root is the first child of the content frame. Its child 0 is the navbar
		// and its child 1 the web view, so a change in the layout breaks these casts.
		ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.example.org/arannau", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());

		((NavbarView) root.getChildAt(0)).getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(R.anim.swipe_out_top_to_bottom, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
