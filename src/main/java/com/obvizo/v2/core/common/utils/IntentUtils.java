package com.obvizo.v2.core.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.obvizo.arannau.R;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.core.common.activities.CustomBrowserActivity;
import com.obvizo.v2.core.common.utils.ui.NavigationAnimationUtils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Utils class for Intents to other Activities
 *
 */
public class IntentUtils {

	private static final String TAG = IntentUtils.class.getSimpleName();

	public static void doActionView(Context context, String uri) {
		// The app's own deep-link schemes are left out so they never reach a plain ACTION_VIEW.
		// Null or unresolvable URIs are dropped without notice.
		if (uri != null && !uri.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
				&& !uri.startsWith("obvizo://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(uri));
			if (Utils.canResolveIntent(context, i)) {
				context.startActivity(i);
			}
		}
	}

	/**
	 * Does an action view intent and returns if the intent has been resolved
	 *
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean doActionViewAndGetCanResolveIntent(Context context, String uri) {
		// Same filter as doActionView; false covers a null URI, an app scheme, or no matching
		// activity.
		if (uri != null && !uri.startsWith(CommonConstants.DEEP_LINKING_CUSTOM_SCHEME)
				&& !uri.startsWith("obvizo://")) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(uri));
			if (Utils.canResolveIntent(context, i)) {
				context.startActivity(i);
				return true;
			}
		}
		return false;
	}

    /**
     * Creates and launches an Intent via an URI parsing
     * @param context
     * @param uri
     */
    public static void processIntentUri(Context context, String uri) {
        try {
            // Parses intent: URIs with their extras; a malformed URI is only logged and nothing is
            // launched.
            Intent intent = Intent.parseUri(uri, 0);
            if (!Utils.canResolveIntent(context, intent))
                return;
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends an email with a subject, text and recipient
	 *
	 * @param context
	 * @param subject
	 * @param text
	 * @param email
	 */
	public static void sendMail(Context context, String subject, String text, String email) {
		// An empty or null address returns before anything is launched. A leading mailto: is
		// removed so the address goes into EXTRA_EMAIL bare.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (!Utils.isStringValid(email)) {
			return;
		}
		email = email.replace("mailto:", "");

		intent.setType("plain/text");

		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});

		if (canResolveIntent(context, intent)) {
			context.startActivity(Intent.createChooser(intent, "Send via : "));
		} else {

			// other email intent
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setType("plain/text");

			// encode subject and body
			subject = Uri.encode(subject);
			text = Uri.encode(text);

			Uri uri = Uri.parse("mailto:" + email + "?subject=" + subject + "&body=" + text);
			intent.setData(uri);
			if (canResolveIntent(context, intent)) {
				context.startActivity(Intent.createChooser(intent, "Send via : "));
			}
		}
	}

	public static void dialNumber(Context context, String number) {
		// A null number throws on startsWith; only a null context is guarded.
		if (context == null) {
			return;
		}

		String telPrefix = "tel:";
		// Adds the prefix only once, e.g. "0123" becomes "tel:0123" while "tel:0123" is left as
		// is.
		if (!number.startsWith("tel:")) {
			number = telPrefix + number;
		}

		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
		if (Utils.canResolveIntent(context, intent)) {
			context.startActivity(intent);
		} else {
			Toast.makeText(context, "Dial impossible", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Start a "custom browser" activity in a given context (Activity ...)
	 *
	 * @param context
	 *            (Activity, ContextWrapper ...)
	 * @param url
	 *            The url to be viewed
	 * @param sectionId
	 *            The section id for navigation and display
	 */
	public static void startCustomBrowser(Activity context, String url, String sectionId) {
		startCustomBrowser(context, url, sectionId, NavigationAnimationUtils.NavigationAnimationType.VERTICAL);
	}

	/**
	 * Start a "custom browser" activity in a given context (Activity ...)
	 *
	 * @param context
	 *            (Activity, ContextWrapper ...)
	 * @param url
	 *            The url to be viewed
	 * @param sectionId
	 *            The section id for navigation and display
	 * @param navigationAnimation
	 *            The navigation animation @see
	 *            NavigationAnimationUtils.overrideForwardAnimation
	 */
	public static void startCustomBrowser(Activity context, String url, String sectionId, NavigationAnimationUtils.NavigationAnimationType navigationAnimation) {
		Intent intent = new Intent(context, CustomBrowserActivity.class);
		intent.putExtra("sectionId", sectionId);
		intent.putExtra("url", url);
		intent.putExtra("navigationAnimation", navigationAnimation);
		context.startActivity(intent);
		// Must run right after startActivity so the override applies to this transition.
		NavigationAnimationUtils.overrideForwardAnimation(context, navigationAnimation);
	}

	public static boolean canResolveIntent(Context context, Intent intent) {
		final PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		// An empty list means no activity can take the intent, and startActivity would throw
		// ActivityNotFoundException.
		return resolveInfos != null && !resolveInfos.isEmpty();
	}

	public static void startGetPhotoPicker(Activity context, int RESULT_CODE) {
		// Gallery
		Intent i = new Intent();
		i.setAction(Intent.ACTION_GET_CONTENT);
		String title = Languages.getPluginChoosePicture();
		i.setType("image/*");
		context.startActivityForResult(Intent.createChooser(i, title), RESULT_CODE);
	}

	public static void startGetVideoPicker(Activity context, int RESULT_CODE) {
		// Gallery
		Intent i = new Intent();
		i.setAction(Intent.ACTION_GET_CONTENT);
		String title = Languages.getPluginChooseVideo();
		i.setType("video/*");
		context.startActivityForResult(Intent.createChooser(i, title), RESULT_CODE);
	}

	/**
	 * Start a photo picker chooser be it from the libraries or a possible camera app<br>
	 * Be Careful, this chooser will display only some photo picker based app, the rest of local libraries are not queried<br>
	 * As such, this chooser is used mainly for Intent.ACTION_GET_CONTENT<br>
	 * Another note, if the APJ doesn't handle FileProvider/or doesn't provide a file path for the camera Intent
	 * it will not be provided to the chooser
	 *
	 * @param context
	 * @param RESULT_CODE
	 * @return returns the temp file the camera app will fill, null if camera app not used or NOT granted
	 * @throws SecurityException if the Storage permission has not been granted
	 */
	public static Uri startGetPickOrCapturePhotoChooser(Activity context, int RESULT_CODE) throws SecurityException {
		// check if we have necessary permissions
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			// Checked before anything is built, so no temp file is created when storage access is
			// missing.
			throw new SecurityException("Storage Permission must be granted to use this method");
		}

		// Gallery
		Intent libChooserIntent = new Intent();
		libChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
		libChooserIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);      // results are only local
		libChooserIntent.setType("image/*");

		Intent camChooserIntent = null;
		Uri tempFileUri = null;
		// The camera choice is offered only with camera permission and a temp file created; if the
		// file cannot be created, only the library is shown.
		if (PermissionsUtils.isCameraPermissionGranted()) {
			// Capture photo
			try {
				File tempFile = Utils.createImageFile();
				tempFileUri = Uri.fromFile(tempFile);
				camChooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camChooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
			} catch (IOException e) {
				GBLog.e(TAG, "error when creating tempFile for image");
			}
		}

		Intent openInChooser;
		// An unresolvable camera intent falls back to the library-only title, but the temp file
		// URI is still returned and may stay empty.
		if (camChooserIntent == null || !canResolveIntent(context, camChooserIntent)) {
			openInChooser = Intent.createChooser(libChooserIntent, Languages.getChooseInLibrary());
		} else {
			openInChooser = Intent.createChooser(libChooserIntent, Languages.getSelectOrTakePhoto());
			// add camera app to chooser
			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camChooserIntent });
		}

		context.startActivityForResult(openInChooser, RESULT_CODE);
		return tempFileUri;
	}

	/**
	 * Start a camera app from a fragment<br>
	 * If the APJ doesn't handle FileProvider/or doesn't provide a file path for the camera Intent
	 * it will not be provided to the chooser
	 *
	 *
	 * @param fragment
	 * @param RESULT_CODE
	 * @return returns the temp file the camera app will fill, null if camera app not used or NOT granted
	 * @throws SecurityException if you don't check before using it if the Storage and Camera permissions have been granted
	 */
	public static Uri startCapturePhotoFromFragment(Fragment fragment, int RESULT_CODE) throws SecurityException {
		// check if we have necessary permissions
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			throw new SecurityException("Storage Permission must be granted to use this method");
		}
		if (!PermissionsUtils.isCameraPermissionGranted()) {
			throw new SecurityException("Camera Permission must be granted to use this method");
		}

		Intent camIntent = null;
		Uri tempFileUri = null;
		// Capture photo
		try {
			// Unlike the chooser methods, this uses a MediaStore entry instead of a file URI. On
			// failure camIntent stays null and no camera app is started.
			tempFileUri = createImageUri(fragment.getActivity());
			camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
		} catch (Exception e) {
			GBLog.e(TAG, "error when creating tempFile for image");
		}

		if (camIntent == null || !canResolveIntent(fragment.getActivity(), camIntent))
			return null;
		fragment.startActivityForResult(camIntent, RESULT_CODE);
		return tempFileUri;
	}

	/**
	 * Start a photo picker chooser be it from the libraries or a possible camera app<br>
	 * Be Careful, this chooser will display only some photo picker based app, the rest of local libraries are not queried<br>
	 * As such, this chooser is used mainly for Intent.ACTION_GET_CONTENT<br>
	 * Another note, if the APJ doesn't handle FileProvider/or doesn't provide a file path for the camera Intent
	 * it will not be provided to the chooser
	 *
	 * @param fragment
	 * @param RESULT_CODE
	 * @return returns the temp file the camera app will fill, null if camera app not used or NOT granted
	 * @throws SecurityException if the storage permission has not been granted
	 */
	public static Uri startGetPickOrCapturePhotoChooserFromFragment(Fragment fragment, int RESULT_CODE) throws SecurityException {
		// check if we have necessary permissions
		if (!PermissionsUtils.isStoragePermissionGranted()) {
			throw new SecurityException("Storage Permission must be granted to use this method");
		}

		// Gallery
		Intent libChooserIntent = new Intent();
		libChooserIntent.setAction(Intent.ACTION_GET_CONTENT);
		libChooserIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);      // results are only local
		libChooserIntent.setType("image/*");

		Intent camChooserIntent = null;
		Uri tempFileUri = null;
		if (PermissionsUtils.isCameraPermissionGranted()) {
			// Capture photo
			try {
				File tempFile = Utils.createImageFile();
				tempFileUri = Uri.fromFile(tempFile);
				camChooserIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camChooserIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempFileUri);
			} catch (IOException e) {
				GBLog.e(TAG, "error when creating tempFile for image");
			}
		}

		Intent openInChooser;
		// Same logic as startGetPickOrCapturePhotoChooser, resolved against the fragment's
		// activity.
		if (camChooserIntent == null || !canResolveIntent(fragment.getActivity(), camChooserIntent)) {
			openInChooser = Intent.createChooser(libChooserIntent, Languages.getChooseInLibrary());
		} else {
			openInChooser = Intent.createChooser(libChooserIntent, Languages.getSelectOrTakePhoto());
			// add camera app to chooser
			openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { camChooserIntent });
		}

		fragment.startActivityForResult(openInChooser, RESULT_CODE);
		return tempFileUri;
	}

	private static Uri createImageUri(Context context) {
		ContentValues values = new ContentValues();
		// The second-level timestamp is used as both title and description of the new MediaStore
		// row.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		values.put(MediaStore.Images.Media.TITLE, timeStamp);
		values.put(MediaStore.Images.Media.DESCRIPTION, timeStamp);
		// The row is inserted before capture; if the camera never writes to it, the entry remains
		// empty.
		return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	public static void share(Activity context, String urlText, String content, String itemId, String itemSectionId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, urlText + " : " + content);
		context.startActivity(Intent.createChooser(intent, "Share with : "));
		// A null itemId throws; an empty one shares without tracking the stat.
		if (itemId.length() != 0) {
			StatsManager.getInstance().trackItemShared(itemId, itemSectionId, urlText);
		}
	}

	public static void openInternalBrowser(String sectionId, String url, WeakReference<Activity> pActivityWRef) {
		// The weak reference lets the activity be collected; if it is gone the call does nothing.
		if (pActivityWRef.get() != null) {
			Intent i = new Intent(pActivityWRef.get(), CustomBrowserActivity.class);
			i.putExtra("sectionId", sectionId);
			i.putExtra("url", url);
			pActivityWRef.get().startActivity(i);
			pActivityWRef.get().overridePendingTransition(R.anim.swipe_in_bottom_to_top, 0);
		}
	}

	/**
	 * Sends an SMS with a sms_body
	 *
	 * @param context
	 * @param counterPart
	 * @param body
	 */
	public static void sendSMS(Context context, String counterPart, String body) {
        if (!Utils.isStringValid(counterPart)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // counterPart is parsed as is, so it has to carry its own scheme (for example sms:) for a
        // messaging app to resolve it.
        intent.setData(Uri.parse(counterPart));
        intent.putExtra("sms_body", body);
        if (canResolveIntent(context, intent)) {
            context.startActivity(Intent.createChooser(intent, "Send via : "));
        }
	}

}
