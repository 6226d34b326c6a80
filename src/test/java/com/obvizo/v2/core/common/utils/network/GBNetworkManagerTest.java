/*
 * Posts form parameters through the GBNetworkManager singleton and reads the HttpResult it
 * returns: whether the status is 2XX, the status code and the body. The first case also reads back
 * the parameters StubServer recorded for the last post. The third case posts to port 1, where no
 * answer comes.
 */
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GBNetworkManagerTest {

	private static final String BASE = "http://127.0.0.1:18080";

	@Before
	public void setUp() {
		// Runs before every test, so each one can post to BASE in any order.
		StubServer.ensureStarted();
	}

	@Test
	public void formPostSendsItsParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Quotes, a non-ASCII letter and an ampersand in one value check that the form body is
		// encoded and decoded without loss.
		params.put("datas", "{\"name\":\"Zoë & co\"}");
		// A null value arrives at the server as an empty string, as the last assertion shows.
		params.put("udid", null);
		HttpResult result = GBNetworkManager.instance().post(BASE + "/apiv3/submitForm/contact/", params);

		assertTrue(result.is2XX());
		assertTrue(Utils.getTextFromStream(result.getDownloadStream()).contains("\"id_reponse\""));
		List<StubServer.Post> posts = StubServer.posts();
		// The last recorded post is the one just sent, because the tests run one after another.
		Map<String, String> received = posts.get(posts.size() - 1).params;
		assertEquals("{\"name\":\"Zoë & co\"}", received.get("datas"));
		assertEquals("", received.get("udid"));
	}

	@Test
	public void postWithAnErrorAnswerIsNot2XXAndKeepsTheBody() {
		HttpResult result = GBNetworkManager.instance().post(BASE + "/apiv3/nosuchroute/", new HashMap<String, String>());
		assertFalse(result.is2XX());
		assertEquals(404, result.getStatusCode());
		// The body stays readable on a 404, so error answers can still be parsed.
		assertTrue(Utils.getTextFromStream(result.getDownloadStream()).contains("\"error\""));
	}

	@Test
	public void postThatGetsNoAnswerIsNot2XX() {
		HttpResult result = GBNetworkManager.instance().post("http://127.0.0.1:1/", new HashMap<String, String>());
		assertFalse(result.is2XX());
	}
}
