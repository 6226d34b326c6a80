package com.obvizo.v2.core.forms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.forms.fields.GBFieldCommon;
import com.obvizo.v2.core.forms.fields.GBFieldFile;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.core.forms.utils.FormSendAsyncTask;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The form of a FORM section: its fields from sections[id].fields, in their order there, each of
 * the "type" time, photo or video; and a send button. Sending checks every field, joins their data
 * into one JSON object and hands it with the picked files to FormSendAsyncTask; the answer shows
 * below the button.
 */
public class FormFragment extends SimpleNavbarFragment implements FormSendAsyncTask.OnSendFormListener {

	/** Request code of the first field's picker; the next fields follow. */
	private static final int PICK_REQUEST_CODE = 300;

	/**
	 * Each field's position in this list fixes its picker request code.
	 */
	private final List<GBFieldCommon> mFields = new ArrayList<GBFieldCommon>();
	private TextView mMessage;

	public FormFragment() {
		super();
	}

	public FormFragment(String sectionId) {
		super(sectionId, -1);
	}

	public static FormFragment newInstance(String sectionId) {
		return new FormFragment(sectionId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		inflater.inflate(R.layout.form_fragment, getContentView(), true);
		LinearLayout fieldsView = (LinearLayout) root.findViewById(R.id.form_fields);
		// The content starts under the navbar.
		View form = (View) fieldsView.getParent();
		// The navbar height is added on top of the layout's own top padding.
		form.setPadding(form.getPaddingLeft(), form.getPaddingTop() + mNavbar.getNavBarHeight(), form.getPaddingRight(), form.getPaddingBottom());
		mMessage = (TextView) root.findViewById(R.id.form_message);

		// onCreateView can run again for the same fragment. Clearing keeps old fields out and
		// keeps the list indices in step with the request codes.
		mFields.clear();
		Object fields = Settings.get("sections", mSectionId, "fields");
		if (fields instanceof JSONObject) {
			Iterator<String> fieldIds = ((JSONObject) fields).keys();
			while (fieldIds.hasNext()) {
				String fieldId = fieldIds.next();
				GBFieldCommon field = FormFactory.createField(getActivity(), Settings.getString(null, "sections", mSectionId, "fields", fieldId, "type"));
				// Fields of an unknown type are skipped, so they take no index and no request
				// code.
				if (field == null) {
					continue;
				}
				field.initField(mSectionId, fieldId);
				// The code is 300 plus the index this field is about to take; for example, the
				// third field kept picks under 302. onActivityResult maps the code back to the
				// index.
				if (field instanceof GBFieldFile) {
					((GBFieldFile) field).setPickerFragment(this, PICK_REQUEST_CODE + mFields.size());
				}
				mFields.add(field);
				fieldsView.addView(field);
			}
		}

		root.findViewById(R.id.form_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendForm();
			}
		});
		return root;
	}

	/** Sends the form when every field passes its check; else every failing field shows its error. */
	private void sendForm() {
		boolean valid = true;
		for (GBFieldCommon field : mFields) {
			// checkField comes first so every field is checked and shows its error, instead of
			// stopping at the first failure.
			valid = field.checkField() && valid;
		}
		if (!valid) {
			mMessage.setText(R.string.form_check_fields);
			return;
		}
		StringBuilder datas = new StringBuilder("{");
		Map<String, String> files = new HashMap<String, String>();
		for (GBFieldCommon field : mFields) {
			// The builder starts as "{", of length 1, so every member but the first gets a leading
			// comma.
			if (datas.length() > 1) {
				datas.append(',');
			}
			datas.append(field.getFieldData());
			if (field instanceof GBFieldFile) {
				((GBFieldFile) field).addFileTo(files);
			}
		}
		datas.append('}');
		mMessage.setText("");
		new FormSendAsyncTask(getActivity(), mSectionId, files, this).execute(datas.toString());
	}

	@Override
	public void onSendFormFinished(boolean success) {
		// Fields are cleared only after a successful send, so a failed send can be retried without
		// refilling.
		mMessage.setText(success ? R.string.form_sent : R.string.form_failed);
		if (success) {
			for (GBFieldCommon field : mFields) {
				field.cleanField();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int index = requestCode - PICK_REQUEST_CODE;
		// Request codes outside the field range, or landing on a field that is not a file field,
		// are ignored.
		if (index >= 0 && index < mFields.size() && mFields.get(index) instanceof GBFieldFile) {
			((GBFieldFile) mFields.get(index)).onPickResult(resultCode, data);
		}
	}
}
