/*
 * Checks two IntentUtils helpers against Robolectric's package manager, where an intent resolves
 * only if a ResolveInfo was registered for it. doActionView must start web links but not the app's
 * own schemes. startCapturePhotoFromFragment must start nothing when no camera app resolves.
 * Started activities are read back one at a time from the activity shadow's queue.
 */
package com.obvizo.v2.core.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsActionViewTest {

	/** The app's own links never go out to ACTION_VIEW, even when another app would take them. */
	@Test
	public void doActionViewIgnoresTheAppsOwnSchemes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Each URL has a resolver registered before the call, so a skipped URL is never skipped
		// merely because its intent did not resolve.
		for (String url : new String[] { "arannau://news", "obvizo://news", "https://www.example.org/" }) {
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = "other.app";
			info.activityInfo.name = "other.app.Main";
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
			IntentUtils.doActionView(activity, url);
		}
		// The https URL is the first and only recorded start; the next read confirms that the
		// queue is now empty.
		assertEquals("https://www.example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** With no camera app the capture starts nothing and gives no file; with one it is started. */
	@Test
	public void capturePhotoStartsACameraAppOnlyWhenThereIsOne() {
		// Granting both permissions up front leaves only one thing varying between the two calls:
		// whether a camera app resolves.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		// With checkActivities on, starting an intent that no activity can handle fails as it
		// would on a device, instead of being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		Fragment fragment = new Fragment();
		// commitNow attaches the fragment at once, so it already has an activity when the helper
		// starts from it.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
		// 3 is the request code; with no camera app the helper returns null and records no start.
		assertNull(IntentUtils.startCapturePhotoFromFragment(fragment, 3));
		assertNull(shadowOf(activity).getNextStartedActivity());

		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "camera.app";
		info.activityInfo.name = "camera.app.Capture";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), info);
		// The return value is not checked here, only that a start was recorded.
		IntentUtils.startCapturePhotoFromFragment(fragment, 3);
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}
}
