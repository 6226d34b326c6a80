/*
 * Drives the contact form end to end inside HomeRootActivity. A first send with the required photo
 * missing must show the check-fields message and post nothing. A photo file is then written to the
 * cache and returned through the chooser result. A second send must post the form and then the
 * file to StubServer. Posts are counted per path before the first send, and the new form post is
 * read at that index.
 */
package com.obvizo.v2.core.forms.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvizo.arannau.R;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.common.activities.HomeRootActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The shipped "contact" form (time field "visit_time", required photo field "photo") sent to the
 * stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class FormFragmentTest {

	@Test
	public void requiredPhotoStopsTheSendingThenFormAndPhotoReachTheBackend() throws Exception {
		StubServer.ensureStarted();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeRootActivity.class).putExtra("sectionId", "contact");
		HomeRootActivity activity = Robolectric.buildActivity(HomeRootActivity.class, intent).setup().get();
		TextView message = (TextView) activity.findViewById(R.id.form_message);
		// Posts from earlier tests stay in StubServer, so later lookups are taken relative to this
		// count.
		int sent = posts("/apiv3/submitForm/contact/").size();

		activity.findViewById(R.id.form_send).performClick();
		assertEquals(activity.getString(R.string.form_check_fields), message.getText().toString());
		// The count is unchanged because the failed check posted nothing.
		assertEquals(sent, posts("/apiv3/submitForm/contact/").size());

		File photo = new File(activity.getCacheDir(), "me.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// 20000 zero bytes, the size later expected in the upload's file.size.
		out.write(new byte[20000]);
		out.close();
		// Child 1 of the field list is the photo field; its picker button shows the chosen file's
		// name.
		TextView photoButton = (TextView) ((LinearLayout) activity.findViewById(R.id.form_fields)).getChildAt(1).findViewById(R.id.form_field_picker_button);
		photoButton.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Returns the chooser's result with a file uri, as the picked photo.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("me.jpg", photoButton.getText().toString());

		activity.findViewById(R.id.form_send).performClick();
		// The sending finishes asynchronously, so the main looper is idled for up to 500 rounds of
		// 10 ms, about 5 s, until a message appears.
		for (int i = 0; i < 500 && message.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(activity.getString(R.string.form_sent), message.getText().toString());
		// The first post on this path after the count is this test's form.
		StubServer.Post form = posts("/apiv3/submitForm/contact/").get(sent);
		JSONObject datas = new JSONObject(form.params.get("datas"));
		assertEquals("10:30", datas.getString("visit_time"));
		assertEquals("me.jpg", datas.getString("photo"));
		// The form reports one file to come.
		assertEquals("1", form.params.get("nbFilesUploaded"));
		// The backend takes a file only under the id_reponse it gave to the form.
		List<StubServer.Post> uploads = posts("/apiv3/submitItemForm/contact/");
		// The latest upload is taken, because earlier tests may have left other posts on this
		// path.
		StubServer.Post upload = uploads.get(uploads.size() - 1);
		assertEquals("photo", upload.params.get("id_field"));
		assertEquals("20000", upload.params.get("file.size"));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The progress dialog must reach 100 and be dismissed once the sending ends.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
	}

	private static List<StubServer.Post> posts(String path) {
		// Filters StubServer's recorded posts by exact path, keeping their order.
		List<StubServer.Post> posts = new ArrayList<StubServer.Post>();
		for (StubServer.Post post : StubServer.posts()) {
			if (post.path.equals(path)) {
				posts.add(post);
			}
		}
		return posts;
	}
}
