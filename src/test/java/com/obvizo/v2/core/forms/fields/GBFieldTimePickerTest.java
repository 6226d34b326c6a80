/*
 * Checks that a time picker field shows its form default, updates on a picked time and reports the
 * time as a JSON fragment.
 */
package com.obvizo.v2.core.forms.fields;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.obvizo.arannau.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "visit_time" field of the shipped "contact" form: default "01/01/2024 10:30" in the
 * "dd/MM/yyyy HH:mm" pattern of the language.
 */
@RunWith(RobolectricTestRunner.class)
public class GBFieldTimePickerTest {

	@Test
	public void showsTheDefaultTimeThenThePickedOneAndSendsHourAndMinute() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GBFieldTimePicker field = new GBFieldTimePicker(activity);
		field.initField("contact", "visit_time");
		TextView display = (TextView) field.findViewById(R.id.form_field_picker_button);
		assertEquals("01/01/2024 10:30", display.getText().toString());
		// The display keeps the full date pattern, while the sent data holds only hour and minute.
		assertEquals("\"visit_time\":\"10:30\"", field.getFieldData());

		display.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(9, 5);
		// Calling onClick with BUTTON_POSITIVE confirms the dialog as a tap on its OK button
		// would.
		dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("01/01/2024 09:05", display.getText().toString());
		// The sent value is not zero-padded: 9:05 is shown as 09:05 but sent as "9:5".
		assertEquals("\"visit_time\":\"9:5\"", field.getFieldData());
	}
}
