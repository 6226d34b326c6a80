/*
 * Checks that FacebookManager.activateInstallTracker reports an activation to AppEventsLogger only
 * when the settings hold a Facebook app id. Activations are read from the list that
 * AppEventsLogger.getActivations returns.
 */
package com.obvizo.v2.core.data.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.obvizo.v2.data.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest {

	@Test
	public void activationIsReportedOnlyWithAnAppId() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Cleared first, so the count starts at zero whatever ran before.
		AppEventsLogger.getActivations().clear();

		// Settings.init accepts this single-quoted JSON; only facebook.appid is set.
		Settings.init("{'facebook':{'appid':'fb123'}}");
		FacebookManager.getInstance().activateInstallTracker(activity);
		assertEquals("fb123", AppEventsLogger.getActivations().get(0));

		Settings.init("{}");
		FacebookManager.getInstance().activateInstallTracker(activity);
		// With empty settings the second call adds nothing, so the list still holds only the first
		// entry.
		assertEquals(1, AppEventsLogger.getActivations().size());
		assertTrue(AppEventsLogger.getActivations().contains("fb123"));
	}
}
