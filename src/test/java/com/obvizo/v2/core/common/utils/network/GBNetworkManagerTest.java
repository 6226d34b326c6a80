package com.obvizo.v2.core.common.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.common.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GBNetworkManagerTest {

	private static final String BASE = "http://127.0.0.1:18080";

	@Before
	public void setUp() {
		StubServer.ensureStarted();
	}

	@Test
	public void formPostSendsItsParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("datas", "{\"name\":\"Zoë & co\"}");
		params.put("udid", null);
		HttpResult result = GBNetworkManager.instance().post(BASE + "/apiv3/submitForm/contact/", params);

		assertTrue(result.is2XX());
		assertTrue(Utils.getTextFromStream(result.getDownloadStream()).contains("\"id_reponse\""));
		List<StubServer.Post> posts = StubServer.posts();
		Map<String, String> received = posts.get(posts.size() - 1).params;
		assertEquals("{\"name\":\"Zoë & co\"}", received.get("datas"));
		assertEquals("", received.get("udid"));
	}

	@Test
	public void postWithAnErrorAnswerIsNot2XXAndKeepsTheBody() {
		HttpResult result = GBNetworkManager.instance().post(BASE + "/apiv3/nosuchroute/", new HashMap<String, String>());
		assertFalse(result.is2XX());
		assertEquals(404, result.getStatusCode());
		assertTrue(Utils.getTextFromStream(result.getDownloadStream()).contains("\"error\""));
	}

	@Test
	public void postThatGetsNoAnswerIsNot2XX() {
		HttpResult result = GBNetworkManager.instance().post("http://127.0.0.1:1/", new HashMap<String, String>());
		assertFalse(result.is2XX());
	}

	@Test
	public void multipartUploadSendsTheFileAndReportsProgress() throws Exception {
		File file = File.createTempFile("upload", ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[20000]);
		out.close();
		GBFileToUpload upload = new GBFileToUpload(file.getPath());
		final List<Long> progress = new ArrayList<Long>();
		upload.setListener(new GBFileToUpload.GBProgressSubmitListener() {
			@Override
			public void transferred(long bytesSent) {
				progress.add(bytesSent);
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("id_reponse", "unknown");
		params.put("id_field", "photo");

		HttpResult result = GBNetworkManager.instance().postWithGBFileToUpload(BASE + "/apiv3/submitItemForm/contact/", params, 90000, "file", upload);

		assertTrue(result.is2XX());
		assertEquals("{\"stat\":\"error\"}", Utils.getTextFromStream(result.getDownloadStream()));
		assertTrue(progress.size() > 1);
		assertEquals(Long.valueOf(20000), progress.get(progress.size() - 1));
		List<StubServer.Post> posts = StubServer.posts();
		Map<String, String> received = posts.get(posts.size() - 1).params;
		assertEquals("20000", received.get("file.size"));
		assertEquals("photo", received.get("id_field"));
	}
}
