package com.obvizo.v2.core.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.webkit.WebView;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.sounds.services.MusicService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small helpers shared by the whole app.
 */
public class Utils {

	private static final String TAG = Utils.class.getSimpleName();

	/** Not null and not empty. */
	public static boolean isStringValid(String s) {
		// A string of only spaces counts as valid; only null and "" do not.
		return s != null && s.length() > 0;
	}

	/** Every string is valid. */
	public static boolean areStringValid(String... strings) {
		// With no arguments the loop never runs and the answer is true.
		for (String s : strings) {
			if (!isStringValid(s)) {
				return false;
			}
		}
		return true;
	}

	/** Whether an activity can take the intent. */
	public static boolean canResolveIntent(Context context, Intent intent) {
		// Checking before startActivity avoids an ActivityNotFoundException when no app handles
		// the intent.
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		return infos != null && !infos.isEmpty();
	}

	/** A new empty JPEG file in the app's pictures folder, for a camera app to fill. */
	public static File createImageFile() throws IOException {
		File dir = GBApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir gives null when shared storage is not available. mkdirs runs only
		// when the folder does not exist yet.
		if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
			throw new IOException("no pictures folder");
		}
		// Locale.US keeps ASCII digits in the file name whatever the device language.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// createTempFile adds a random number after the prefix, so two files made in the same
		// second get different names.
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
	}

	/**
	 * The CSS declarations of a font (without selector or braces), e.g.
	 * "font-family:'serif'; font-size:16px; color:rgba(0,0,0,1.00); text-align:left;".
	 */
	public static String fontCss(String fontType, int size, int color, String align) {
		// Locale.US keeps the pixel size in ASCII digits that CSS can parse.
		return String.format(Locale.US, "font-family:'%s'; font-size:%dpx; color:%s; text-align:%s;",
				fontType, size, UiUtils.colorForCss(color), align);
	}

	/**
	 * The @font-face rule that names the font file fontType; "" when there is no font file.
	 * A path without scheme is a local file.
	 */
	public static String fontFaceCss(String fontType, String absoluteFontUrl) {
		if (!areStringValid(fontType, absoluteFontUrl)) {
			return "";
		}
		String url = absoluteFontUrl.contains("://") ? absoluteFontUrl : "file://" + absoluteFontUrl;
		return String.format("@font-face { font-family:'%s'; src:url('%s'); }", fontType, url);
	}

	/** The CSS declarations of a blockquote in a right-to-left text: a bar on the right. */
	public static String getRTLBlockquoteFormat() {
		return "margin:8px 0 8px 0; padding:0 12px 0 0; border-right:3px solid #BDBDBD; font-style:italic;";
	}

	/** The CSS declarations of a blockquote in a left-to-right text: a bar on the left. */
	public static String getLTRBlockquoteFormat() {
		return "margin:8px 0 8px 0; padding:0 0 0 12px; border-left:3px solid #BDBDBD; font-style:italic;";
	}

	/** The whole stream as UTF-8 text, closed afterwards; "" when it cannot be read. */
	public static String getTextFromStream(InputStream in) {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// All bytes are collected before decoding, so a multi-byte UTF-8 character split
			// across two reads is not broken.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			GBLog.w(TAG, "cannot read stream: " + e);
			return "";
		} finally {
			try {
				// The stream is closed whether or not the read succeeded, so the caller must not
				// use it afterwards.
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	/** "AppName/versionName (Linux;Android release)", the user agent of the app's media requests. */
	public static String getUserAgent(Context context) {
		String version = "?";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			GBLog.w(TAG, "no package info: " + e);
		}
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		return appName + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ")";
	}

	/**
	 * Makes the iframes (embedded videos) of a detail page of the section as wide as the page,
	 * in 16:9. Does nothing without a web view.
	 */
	public static void handleDetailIframes(WebView webView, String sectionId) {
		if (webView == null) {
			return;
		}
		// This acts on the page already loaded, so call it after loading. The width is set first
		// so offsetWidth is the full width, e.g. 360px wide gives round(202.5) = 203px high.
		webView.loadUrl("javascript:(function(){var f=document.getElementsByTagName('iframe');"
				+ "for(var i=0;i<f.length;i++){f[i].style.width='100%';"
				+ "f[i].style.height=Math.round(f[i].offsetWidth*9/16)+'px';}})()");
	}

	public static boolean hasJellyBean_API17() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	public static boolean hasLollipop_API21() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** Stops the podcast player's music service, e.g. before a video plays. */
	public static void stopMusicService() {
		Context context = GBApplication.getAppContext();
		// Stopping a service that is not running does nothing.
		context.stopService(new Intent(context, MusicService.class));
	}
}
