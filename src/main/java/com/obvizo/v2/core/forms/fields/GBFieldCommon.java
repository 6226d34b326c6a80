package com.obvizo.v2.core.forms.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.data.Settings;

/**
 * Base of the fields of a form. initField reads the field's settings, sections[moduleId].fields[fieldId]:
 * id, required, instructions, backgroundcolor, bordercolor, insidetextcolor, textcolor,
 * subtitlecolor, textsize, subtitlesize, textfont and subtitlefont (font URLs), rounded.
 */
public abstract class GBFieldCommon extends RelativeLayout {

	/** The field's name in the data sent. */
	protected String mId;
	protected boolean mIsRequired;
	protected String mInstructions;
	protected int mFieldBackgroundColor;
	protected int mFieldBorderColor;
	protected boolean mIsFieldRounded;
	protected int mFieldInsideTextColor;
	protected int mFieldTextColor;
	protected int mFieldSubtitleColor;
	protected float mFieldTextSize;
	protected float mFieldSubtitleSize;
	protected Typeface mFieldTextTypeface;
	protected Typeface mFieldSubtitleTypeface;

	public GBFieldCommon(Context context) {
		super(context);
	}

	public GBFieldCommon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GBFieldCommon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Whether the value has the expected form; asked only of a filled field. */
	protected abstract boolean isRegexOK();

	protected abstract boolean isFieldFilled();

	public abstract void cleanField();

	/** Shows that the field stops the sending. */
	public abstract void animateFieldError();

	/** The field as a JSON member: "id":"value". */
	public abstract String getFieldData();

	/**
	 * Must run before the field is shown. Subclasses call it first, since they use these values.
	 * Each missing setting falls back to the default given here: the id falls back to the fieldId
	 * key, the field is optional, has a white box with a gray rounded border, and uses 16 and 13
	 * sizes.
	 */
	public void initField(String moduleId, String fieldId) {
		mId = Settings.getString(fieldId, "sections", moduleId, "fields", fieldId, "id");
		mIsRequired = Settings.getBoolean(false, "sections", moduleId, "fields", fieldId, "required");
		mInstructions = Settings.getString(null, "sections", moduleId, "fields", fieldId, "instructions");
		mFieldBackgroundColor = Settings.getColor(Color.WHITE, "sections", moduleId, "fields", fieldId, "backgroundcolor");
		mFieldBorderColor = Settings.getColor(Color.GRAY, "sections", moduleId, "fields", fieldId, "bordercolor");
		mIsFieldRounded = Settings.getBoolean(true, "sections", moduleId, "fields", fieldId, "rounded");
		mFieldInsideTextColor = Settings.getColor(0xFF212121, "sections", moduleId, "fields", fieldId, "insidetextcolor");
		mFieldTextColor = Settings.getColor(0xFF212121, "sections", moduleId, "fields", fieldId, "textcolor");
		mFieldSubtitleColor = Settings.getColor(Color.GRAY, "sections", moduleId, "fields", fieldId, "subtitlecolor");
		mFieldTextSize = Settings.getFloat(16, "sections", moduleId, "fields", fieldId, "textsize");
		mFieldSubtitleSize = Settings.getFloat(13, "sections", moduleId, "fields", fieldId, "subtitlesize");
		mFieldTextTypeface = getTypeface(Settings.getString(null, "sections", moduleId, "fields", fieldId, "textfont"));
		mFieldSubtitleTypeface = getTypeface(Settings.getString(null, "sections", moduleId, "fields", fieldId, "subtitlefont"));
	}

	/**
	 * The check made before sending: a required field must be filled and a filled field must have
	 * the expected form. A failing field shows its error.
	 */
	public boolean checkField() {
		boolean filled = isFieldFilled();
		// An empty optional field passes. isRegexOK is only asked once the field is filled, so it
		// never needs to handle an empty value.
		if ((mIsRequired && !filled) || (filled && !isRegexOK())) {
			animateFieldError();
			return false;
		}
		return true;
	}

	/**
	 * A missing or empty font URL gives the default typeface rather than a lookup.
	 */
	private static Typeface getTypeface(String fontUrl) {
		return Utils.isStringValid(fontUrl) ? DataManager.instance().getTypeface(fontUrl) : Typeface.DEFAULT;
	}
}
