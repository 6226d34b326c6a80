/*
 * Stand-in for ExoPlayer 2 (r2.8 API): the content-type constants. Decodes nothing.
 */
package com.google.android.exoplayer2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Constants.
 */
public final class C {

	/** The kinds of media a URI can name. */
	@Retention(RetentionPolicy.SOURCE)
	public @interface ContentType {
	}

	public static final int TYPE_DASH = 0;
	public static final int TYPE_SS = 1;
	public static final int TYPE_HLS = 2;
	public static final int TYPE_OTHER = 3;

	private C() {
	}
}
