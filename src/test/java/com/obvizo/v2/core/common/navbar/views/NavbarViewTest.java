/*
 * Clicks NavbarView's second child, the left button, on a plain FragmentActivity that Robolectric
 * has set up. The outcome is read from the activity's shadow: in one case the activity is
 * finishing, in the other it has started HomeRootActivity.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.support.v4.app.FragmentActivity;

import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The navbar's left button: back on a screen opened from another, menu (to the home) on the first. */
@RunWith(RobolectricTestRunner.class)
public class NavbarViewTest {

	@Test
	public void backButtonClosesAScreenOpenedFromAnother() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		// The shadow decides what isTaskRoot returns; false makes the activity look as if it was
		// opened from another one, which selects the back behaviour.
		shadowOf(activity).setIsTaskRoot(false);
		new NavbarView(activity, "about").getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuButtonOfTheFirstScreenOpensTheHome() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		// setIsTaskRoot is left untouched here, so the activity counts as the first screen and the
		// same child acts as the menu button.
		new NavbarView(activity, "about").getChildAt(1).performClick();
		assertEquals(HomeRootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
