package com.obvizo.v2.core.forms.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.fields.GBFieldTimePicker;

/**
 * Makes the fields of a form and their look.
 */
public class FormFactory {

	/** A field's box: its background colour with a thin border, rounded or square. */
	public static Drawable createFieldBackground(Context context, int backgroundColor, int borderColor, boolean rounded) {
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(backgroundColor);
		// The stroke is 1 dp rounded down, but never under 1 px. For example, a density of 2.75
		// gives 2 px, and 0.75 gives 1 px.
		background.setStroke(Math.max(1, (int) density), borderColor);
		if (rounded) {
			// 8 dp; for example, 24 px at a density of 3.
			background.setCornerRadius(8 * density);
		}
		return background;
	}

	/** The field of a settings type: "time", "photo" or "video"; null for another type. */
	public static GBFieldCommon createField(Context context, String type) {
		if ("time".equals(type)) {
			return new GBFieldTimePicker(context);
		}
		if ("photo".equals(type) || "video".equals(type)) {
			return new GBFieldFile(context);
		}
		// The caller skips a field of this kind.
		return null;
	}
}
