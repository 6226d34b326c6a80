package com.obvizo.v2.core.common.utils.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;

import com.obvizo.v2.core.common.navbar.utils.NavbarUtils;

import java.util.Locale;

/**
 * Helpers for colours, drawables and screen sizes.
 */
public class UiUtils {

	/** Opacity of the pressed state of buttons and texts. */
	private static final float PRESSED_OPACITY = 0.5f;

	/** A colour as CSS, e.g. "rgba(255,0,0,0.50)". */
	public static String colorForCss(int color) {
		// Locale.US keeps "." as the decimal separator CSS needs. E.g. alpha 128 gives 128/255 =
		// 0.502, written "0.50".
		return String.format(Locale.US, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
	}

	/** A separator type of the settings as a CSS border style: dashed, dotted, none, else solid. */
	public static String borderTypeForCss(String separatorType) {
		// Trimmed and lower-cased, so " Dashed " matches. null or any other value gives solid.
		String type = separatorType == null ? "" : separatorType.trim().toLowerCase(Locale.US);
		if (type.equals("dashed") || type.equals("dotted") || type.equals("none")) {
			return type;
		}
		return "solid";
	}

	/** A copy of the bitmap in one colour, keeping its shape (alpha). */
	public static Bitmap createColoredBitmap(Bitmap source, int color) {
		// ARGB_8888 gives the copy an alpha channel whatever the source's config.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		// SRC_IN keeps the source's alpha and replaces every colour with the given one.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		new Canvas(result).drawBitmap(source, 0, 0, paint);
		return result;
	}

	/** The icon tinted with the colour, at half opacity while pressed. */
	public static Drawable createIconDrawableColorWithPressedState(Drawable icon, int color) {
		// Each state gets its own mutated copy, so the colour filters do not reach other drawables
		// made from the same icon.
		Drawable normal = icon.getConstantState().newDrawable().mutate();
		normal.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		Drawable pressed = icon.getConstantState().newDrawable().mutate();
		pressed.setColorFilter(addOpacity(color, PRESSED_OPACITY), PorterDuff.Mode.SRC_IN);
		StateListDrawable states = new StateListDrawable();
		// The pressed state goes first, because the list takes the first matching state set and
		// the empty set matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[0], normal);
		return states;
	}

	/** The colour, at half opacity while pressed. */
	public static ColorStateList generateColorStateList(int color) {
		// The same order rule applies here: the pressed state comes before the empty catch-all.
		return new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
				new int[] { addOpacity(color, PRESSED_OPACITY), color });
	}

	/** Width (x) and height (y) of the screen in pixels. */
	public static Point getScreenDimensions(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The height left under the status bar, in pixels: the screen's shorter side when landscape,
	 * else its longer side, less the status bar, and less the section's collapsed navbar when
	 * minusNavbar.
	 */
	public static int getScreenDimensionsMinusStatusBarHeight(Context context, boolean landscape, boolean minusNavbar, String sectionId) {
		Point screen = getScreenDimensions(context);
		// This does not depend on the current orientation, e.g. 1080x1920 gives 1080 in landscape
		// and 1920 otherwise.
		int height = landscape ? Math.min(screen.x, screen.y) : Math.max(screen.x, screen.y);
		Resources res = context.getResources();
		// This is looked up by name in the platform's resources; 0 when absent, and then nothing
		// is subtracted.
		int statusBarId = res.getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarId > 0) {
			height -= res.getDimensionPixelSize(statusBarId);
		}
		if (minusNavbar) {
			height -= NavbarUtils.getCollapsedNavbarHeight(sectionId);
		}
		return height;
	}

	/** The colour with its alpha set to opacity (0 transparent to 1 opaque). */
	public static int addOpacity(int color, float opacity) {
		// The colour's own alpha is dropped. E.g. 0.5 gives round(127.5) = 128.
		return Color.argb(Math.round(opacity * 255), Color.red(color), Color.green(color), Color.blue(color));
	}

	/** The drawable itself, its alpha set to opacity (0 transparent to 1 opaque). */
	public static Drawable addOpacity(Drawable drawable, float opacity) {
		// This changes the given drawable. Without mutate(), other drawables sharing its state
		// would change too.
		drawable.setAlpha(Math.round(opacity * 255));
		return drawable;
	}
}
