package com.obvizo.v2.core.articles.list.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.obvizo.arannau.R;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI parameters shared by the article list cells, read from a section's list settings ({@code sections[id].list}):
 * {@code titlefont}, {@code subtitlefont} (font objects), {@code defaultimage} ({@code {"imageurl": ...}}),
 * {@code thumbposition} (LEFT or RIGHT), {@code bordercolor}, {@code separatorcolor}.
 */
public class ArticleListCellUIParams {

	public ArticleListFont mTitleFont;
	public ArticleListFont mSubtitleFont;
	public Bitmap mDefaultBitmap;
	public SettingsConstants.ThumbPosition mThumbPosition;
	public int mBorderColor;
	public int mSeparatorColor;

	/**
	 * Fills the parameters from the list settings JSON (null or unreadable = all defaults).
	 */
	protected void parse(String uiJson) {
		JSONObject json;
		try {
			// Null and malformed JSON both become an empty object, so every key takes its default.
			json = uiJson == null ? new JSONObject() : new JSONObject(uiJson);
		} catch (JSONException e) {
			json = new JSONObject();
		}
		mTitleFont = new ArticleListFont(json.optJSONObject("titlefont"), "sans-serif-medium", 16, "#212121");
		mSubtitleFont = new ArticleListFont(json.optJSONObject("subtitlefont"), "sans-serif", 13, "#757575");
		// The value must be a ThumbPosition constant name, matched case-sensitively. valueOf
		// throws on anything else.
		mThumbPosition = SettingsConstants.ThumbPosition.valueOf(json.optString("thumbposition", "LEFT"));
		// Color.parseColor accepts #RRGGBB, #AARRGGBB or a colour name, and throws
		// IllegalArgumentException on anything else.
		mBorderColor = Color.parseColor(json.optString("bordercolor", "#D0D0D0"));
		mSeparatorColor = Color.parseColor(json.optString("separatorcolor", "#E6E6E6"));
		JSONObject image = json.optJSONObject("defaultimage");
		Drawable drawable = image == null ? null : DataManager.instance().getSettingsDrawable(image.optString("imageurl"));
		// Only a bitmap drawable is used. An absent image or any other kind of drawable falls back
		// to the bundled default image.
		mDefaultBitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap()
				: BitmapFactory.decodeResource(GBApplication.getAppResources(), R.drawable.article_list_default_image);
	}
}
