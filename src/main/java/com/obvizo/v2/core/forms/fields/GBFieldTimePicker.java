/*
 * A form field that shows a time in a tappable text view, lets the user change it through the
 * system time dialog, and reports the chosen hour and minute as a JSON key/value fragment. The
 * constructors only inflate the layout; initField must run before anything else, because it finds
 * and styles the display view, seeds mCurrentDate with the current time or a configured default,
 * and attaches the click handler. The dialog listener writes hour and minute into that shared
 * calendar, refreshTimeDisplay reads it back for display, and getFieldData serialises it for
 * submission.
 */
package com.obvizo.v2.core.forms.fields;

import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time picker field in custom forms.
 *
 */
public class GBFieldTimePicker extends GBFieldCommon {

	// ========================================================================
	// Private vars
	// ========================================================================
	
	/** View displaying choosed date **/
	private TextView mPickerDisplay;
	/**
	 * Holds a full date and time, but the picker only changes hour and minute, so the date part
	 * stays as it was set in initField.
	 */
	private Calendar mCurrentDate;

	// ========================================================================
	// Abstract methods implementation
	// ========================================================================
	
	@Override
	protected boolean isRegexOK() {
		// Validation always passes here because the field always holds a time value.
		return true;
	}
	
	@Override
	protected boolean isFieldFilled() {
		return true;
	}
	
	@Override
	public void cleanField() {
	}

	@Override
	public void animateFieldError() {
	}
	
	// ========================================================================
	// Inherited methods
	// ========================================================================
	
	public GBFieldTimePicker(Context context) {
		super(context);
		
		// Inflating with attachToRoot true makes the layout's children part of this view, so
		// initField can find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
	}
	
	public GBFieldTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
	}
	
	public GBFieldTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
	}
	
	@Override
	public void initField(String moduleId, String fieldId) {
		super.initField(moduleId, fieldId);
		
		// Init the time picker with the default date (now)
		mPickerDisplay = (TextView)findViewById(R.id.form_field_picker_button);
		
		mPickerDisplay.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, 
				mFieldBorderColor, mIsFieldRounded));
		mPickerDisplay.setTextColor(mFieldInsideTextColor);
		mPickerDisplay.setTextSize(mFieldTextSize);
		
		// Starts at the current moment, which stays in place when there is no default or the
		// default cannot be parsed.
		mCurrentDate = Calendar.getInstance();
		
		String defaultText = Settings.getGbsettingsSectionsFieldsDefaulttime(moduleId, fieldId);
		
		if (Utils.isStringValid(defaultText)) {
			try {
				// The default is parsed with the same pattern used for display, so it must be
				// written in that pattern; any parse failure is swallowed and the current time is
				// kept.
				SimpleDateFormat sdf = new SimpleDateFormat(Languages.getGB_DATEHOUR());
				Date d = sdf.parse(defaultText);
				mCurrentDate.setTime(d);
			} catch (Exception e) {}
		}
		
		// Runs after the default is applied so that the first text shown is the default time.
		refreshTimeDisplay();
		
		managePickerButtonClick(moduleId, fieldId);
		
		// Placeholder
		if (Utils.isStringValid(Settings.getGbsettingsSectionsFieldsPlaceholder(moduleId, fieldId, mIsRequired))) {
			TextView placeHolderText = (TextView)findViewById(R.id.form_field_top_placeholder);
			placeHolderText.setTextSize(mFieldTextSize);
			placeHolderText.setTextColor(mFieldTextColor);
			placeHolderText.setTypeface(mFieldTextTypeface);
			placeHolderText.setText(Settings.getGbsettingsSectionsFieldsPlaceholder(moduleId, fieldId, mIsRequired));
			placeHolderText.setVisibility(View.VISIBLE);
		}
		
		// Instructions
		if (Utils.isStringValid(mInstructions)) {
			TextView instructions = (TextView)findViewById(R.id.form_field_instructions);
			instructions.setTextSize(mFieldSubtitleSize);
			instructions.setTextColor(mFieldSubtitleColor);
			instructions.setTypeface(mFieldSubtitleTypeface);
			instructions.setText(mInstructions);
			instructions.setVisibility(View.VISIBLE);
			
		}
		else {
			// Without instructions the view is not hidden but shrunk to zero height and bottom
			// margin, so it takes no space in the RelativeLayout.
			TextView instructions = (TextView)findViewById(R.id.form_field_instructions);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)instructions.getLayoutParams();
			lp.height = 0;
			lp.bottomMargin = 0;
			instructions.setLayoutParams(lp);
		}
	}
	
	/**
	 * Refresh the time display with the current mCurrentDate
	 */
	private void refreshTimeDisplay() {
		SimpleDateFormat sdf = new SimpleDateFormat(Languages.getGB_DATEHOUR());
		
		mPickerDisplay.setText(sdf.format(new Date(mCurrentDate.getTimeInMillis())));	
	}
	
	private void refreshTime(int hourOfDay, int minuteOfHour) {
		// Seconds and the date part are left untouched.
		mCurrentDate.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCurrentDate.set(Calendar.MINUTE, minuteOfHour);
	}

	/**
	 * Manages the click on the picker button to open the time picker
	 * @param moduleId
	 * @param fieldId
	 */
	private void managePickerButtonClick(String moduleId, String fieldId) {
		mPickerDisplay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Create a short-lived time picker dialog
				TimePickerDialog tpd = new TimePickerDialog(
						getContext(), 
						new TimePickerDialog.OnTimeSetListener() {
							
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								refreshTime(hourOfDay, minute);
								refreshTimeDisplay();
							}
						},
						mCurrentDate.get(Calendar.HOUR_OF_DAY),
						mCurrentDate.get(Calendar.MINUTE),
						!Languages.getGB_DATEHOUR().contains("a"));
				
				tpd.show();
			}
		});		
	}
	
	/**
	 * Formats the field data for the json.
	 * @param data The value of the field
	 * @return The value with the right format for the json
	 */
	private String formatToJson(String data){
		// Builds a bare "id":"value" pair with no surrounding braces and no escaping, for the
		// caller to join into a JSON object.
		return "\""+mId+"\":\""+data+"\"";
	}
	
	@Override
	public String getFieldData() {
		// The hour is always 0 to 23 and neither part is zero-padded, so 2:05 pm becomes "14:5".
		String timeData = mCurrentDate.get(Calendar.HOUR_OF_DAY)+ ":" + mCurrentDate.get(Calendar.MINUTE);
		
		return formatToJson(timeData);
	}
}
