package com.obvizo.v2.core.articles.list.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvizo.v2.core.data.content.DataManager;

import org.json.JSONObject;

/**
 * A font of the article list settings: {@code {"fonttype": family, "size": dip, "color": "#RRGGBB", "url": font file}}.
 */
public class ArticleListFont {

	private final int mSize;
	private final Typeface mTypeFace;
	private final int mColor;

	/**
	 * Reads the font object (null = all defaults); a font file at {@code url} wins over the family {@code fonttype}.
	 */
	public ArticleListFont(JSONObject font, String defaultType, int defaultSize, String defaultColor) {
		if (font == null)
			font = new JSONObject();
		// The size is in dip. optInt also accepts a numeric string.
		mSize = font.optInt("size", defaultSize);
		mColor = Color.parseColor(font.optString("color", defaultColor));
		String url = font.optString("url", "");
		// Any non-empty url wins over fonttype. An empty or missing url builds the named family in
		// normal style.
		mTypeFace = url.isEmpty() ? Typeface.create(font.optString("fonttype", defaultType), Typeface.NORMAL) : DataManager.instance().getTypeface(url);
	}

	/**
	 * Size in dip.
	 */
	public int getSize() {
		return mSize;
	}

	public Typeface getTypeFace() {
		return mTypeFace;
	}

	public int getColor() {
		return mColor;
	}

	/**
	 * Gives a text view this font.
	 */
	public void applyTo(TextView view) {
		// Dip keeps the physical size the same across densities: a size of 16 becomes 32 px at
		// density 2.
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mSize);
		view.setTypeface(mTypeFace);
		view.setTextColor(mColor);
	}
}
