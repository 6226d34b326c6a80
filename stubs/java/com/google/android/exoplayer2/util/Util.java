/*
 * Stand-in for ExoPlayer 2 (r2.8 API): Util.inferContentType, with the library's rules (the
 * file extension of the URI's path decides).
 */
package com.google.android.exoplayer2.util;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.C;

import java.util.Locale;

/**
 * Utilities.
 */
public final class Util {

	private Util() {
	}

	public static int inferContentType(Uri uri, String overrideExtension) {
		String name = TextUtils.isEmpty(overrideExtension) ? uri.getPath() : "." + overrideExtension;
		if (name == null)
			return C.TYPE_OTHER;
		name = name.toLowerCase(Locale.US);
		if (name.endsWith(".mpd"))
			return C.TYPE_DASH;
		if (name.endsWith(".m3u8"))
			return C.TYPE_HLS;
		if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?"))
			return C.TYPE_SS;
		return C.TYPE_OTHER;
	}
}
