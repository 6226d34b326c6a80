package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsActionViewTest {

	/** The app's own links never go out to ACTION_VIEW, even when another app would take them. */
	@Test
	public void doActionViewIgnoresTheAppsOwnSchemes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		for (String url : new String[] { "arannau://news", "obvizo://news", "https://www.example.org/" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "other.app";
			info.activityInfo.name = "other.app.Main";
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
			IntentUtils.doActionView(activity, url);
		}
		assertEquals("https://www.example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
