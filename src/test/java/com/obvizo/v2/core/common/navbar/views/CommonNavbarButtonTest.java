/*
 * Builds CommonNavbarButton instances on the Robolectric application and finds their title and
 * icon child views by id through the two helpers. The tests check which of the two views each
 * factory method shows, and whether the back and menu icons get a drawable.
 */
package com.obvizo.v2.core.common.navbar.views;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvizo.arannau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** With the shipped settings: "about" configures navbar back and menu images, "news" does not. */
@RunWith(RobolectricTestRunner.class)
public class CommonNavbarButtonTest {

	/**
	 * Robolectric's application context, from which each factory call below builds its button.
	 */
	private final Application mApp = RuntimeEnvironment.getApplication();

	private static TextView title(CommonNavbarButton button) {
		return (TextView) button.findViewById(R.id.navbar_button_title);
	}

	private static ImageView icon(CommonNavbarButton button) {
		return (ImageView) button.findViewById(R.id.navbar_button_icon);
	}

	@Test
	public void aTitledButtonHidesItsIconAndAnIconButtonItsTitle() {
		CommonNavbarButton ok = CommonNavbarButton.createOkButton(mApp, "news");
		// getText returns a CharSequence, so toString is needed before comparing it with the
		// String "OK".
		assertEquals("OK", title(ok).getText().toString());
		// GONE rather than INVISIBLE, so the hidden icon takes no space next to the title.
		assertEquals(View.GONE, icon(ok).getVisibility());

		CommonNavbarButton share = CommonNavbarButton.createShareButton(mApp, "news");
		assertEquals(View.GONE, title(share).getVisibility());
		// Only the presence of some drawable is checked, not which image it is.
		assertNotNull(icon(share).getDrawable());
	}

	@Test
	public void backAndMenuButtonsShowTheConfiguredImageOnly() {
		assertNotNull(icon(CommonNavbarButton.createBackButton(mApp, "about")).getDrawable());
		assertNotNull(icon(CommonNavbarButton.createMenuButton(mApp, "about")).getDrawable());
		// For "news" the icon view is still found but holds no drawable, so getDrawable gives
		// null.
		assertNull(icon(CommonNavbarButton.createBackButton(mApp, "news")).getDrawable());
		assertNull(icon(CommonNavbarButton.createMenuButton(mApp, "news")).getDrawable());
	}
}
