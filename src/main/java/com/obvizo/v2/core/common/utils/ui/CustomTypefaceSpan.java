package com.obvizo.v2.core.common.utils.ui;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with a given {@link Typeface} object (a {@code TypefaceSpan} only takes a family name).
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

	private final Typeface mTypeface;

	public CustomTypefaceSpan(Typeface typeface) {
		mTypeface = typeface;
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		paint.setTypeface(mTypeface);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		// The font is also set for measuring, so line widths are computed with the same font that
		// draws the text.
		paint.setTypeface(mTypeface);
	}
}
