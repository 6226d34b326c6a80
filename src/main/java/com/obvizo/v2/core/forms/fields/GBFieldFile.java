package com.obvizo.v2.core.forms.fields;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.IntentUtils;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.forms.utils.FormFactory;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * File field in custom forms: its button picks a photo (library or camera) or a video, by the
 * field's settings type, and the field keeps the picked file's path for the upload after the form.
 */
public class GBFieldFile extends GBFieldCommon {

	private static final String TAG = GBFieldFile.class.getSimpleName();

	private TextView mButton;
	private boolean mIsVideo;
	private String mPlaceholder;
	private String mFilePath;
	/** The file a camera app fills, when the photo chooser offered one. */
	private Uri mCaptureUri;
	private Fragment mFragment;
	private int mRequestCode;

	public GBFieldFile(Context context) {
		super(context);
		// Only inflates. The views are looked up in initField, so no other method works before
		// initField has run.
		LayoutInflater.from(context).inflate(R.layout.form_field_picker, this, true);
	}

	@Override
	protected boolean isRegexOK() {
		// Any picked file is accepted; only its presence is checked.
		return true;
	}

	@Override
	protected boolean isFieldFilled() {
		return mFilePath != null;
	}

	@Override
	public void cleanField() {
		mFilePath = null;
		refreshButton(mFieldBorderColor);
	}

	@Override
	public void animateFieldError() {
		refreshButton(Color.RED);
		// Moves 8 dp sideways and back. One leg is 60 ms, and a repeat count of 3 plays it 4
		// times, so the shake lasts 240 ms.
		TranslateAnimation shake = new TranslateAnimation(0, 8 * getResources().getDisplayMetrics().density, 0, 0);
		shake.setDuration(60);
		shake.setRepeatCount(3);
		shake.setRepeatMode(TranslateAnimation.REVERSE);
		mButton.startAnimation(shake);
	}

	@Override
	public void initField(String moduleId, String fieldId) {
		super.initField(moduleId, fieldId);
		// Any type other than "video", including "photo", makes a photo field.
		mIsVideo = "video".equals(Settings.getString(null, "sections", moduleId, "fields", fieldId, "type"));
		mPlaceholder = Settings.getGbsettingsSectionsFieldsPlaceholder(moduleId, fieldId, mIsRequired);
		if (!Utils.isStringValid(mPlaceholder)) {
			mPlaceholder = mIsVideo ? Languages.getPluginChooseVideo() : Languages.getPluginChoosePicture();
		}
		mButton = (TextView) findViewById(R.id.form_field_picker_button);
		mButton.setTextColor(mFieldInsideTextColor);
		mButton.setTextSize(mFieldTextSize);
		mButton.setTypeface(mFieldTextTypeface);
		refreshButton(mFieldBorderColor);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pick();
			}
		});

		if (Utils.isStringValid(mInstructions)) {
			TextView instructions = (TextView) findViewById(R.id.form_field_instructions);
			instructions.setTextSize(mFieldSubtitleSize);
			instructions.setTextColor(mFieldSubtitleColor);
			instructions.setTypeface(mFieldSubtitleTypeface);
			instructions.setText(mInstructions);
			instructions.setVisibility(View.VISIBLE);
		}
	}

	/** The fragment that starts the picker and hands its result to onPickResult, under this request code. */
	public void setPickerFragment(Fragment fragment, int requestCode) {
		mFragment = fragment;
		mRequestCode = requestCode;
	}

	/**
	 * setPickerFragment must have been called first, as both pickers start from mFragment.
	 */
	private void pick() {
		try {
			if (mIsVideo) {
				IntentUtils.startGetVideoPicker(mFragment.getActivity(), mRequestCode);
			} else {
				mCaptureUri = IntentUtils.startGetPickOrCapturePhotoChooserFromFragment(mFragment, mRequestCode);
			}
		} catch (SecurityException e) {
			// The next tap picks, once the permissions are granted.
			mFragment.requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, mRequestCode);
		}
	}

	/** Keeps the path of the file picked (or shot by the camera); a cancelled pick changes nothing. */
	public void onPickResult(int resultCode, Intent data) {
		// A camera app may return no data URI, so the capture URI kept by pick() stands in for it.
		Uri uri = data != null && data.getData() != null ? data.getData() : mCaptureUri;
		if (resultCode != Activity.RESULT_OK || uri == null) {
			return;
		}
		// A file: URI is used in place, and any other scheme is copied. A failed copy yields null,
		// which leaves the field empty.
		mFilePath = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
		refreshButton(mFieldBorderColor);
	}

	/** Adds this field's file, under the field's id, to the files sent after the form. */
	public void addFileTo(Map<String, String> files) {
		if (mFilePath != null) {
			files.put(mId, mFilePath);
		}
	}

	@Override
	public String getFieldData() {
		// Sends only the file name, or "" when no file is picked. For example, the path
		// /cache/form_a.jpg under id "a" gives "a":"form_a.jpg".
		return "\"" + mId + "\":" + JSONObject.quote(mFilePath != null ? new File(mFilePath).getName() : "");
	}

	private void refreshButton(int borderColor) {
		mButton.setBackground(FormFactory.createFieldBackground(getContext(), mFieldBackgroundColor, borderColor, mIsFieldRounded));
		mButton.setText(mFilePath != null ? new File(mFilePath).getName() : mPlaceholder);
	}

	/** A content: URI is copied into the cache, so the upload has a file to read. */
	private String copyToCache(Uri uri) {
		// There is one cache file per field id, so a new pick overwrites the previous copy. The
		// extension comes from the field kind, not from the picked file.
		File file = new File(getContext().getCacheDir(), "form_" + mId + (mIsVideo ? ".mp4" : ".jpg"));
		try {
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			GBLog.e(TAG, "picked file not readable", e);
			return null;
		}
	}
}
