/*
 * Runs FormSendAsyncTask against a local HttpServer whose address is set as the base url through
 * Settings.init before each test. Requests under /apiv3/submitForm/ get mFormAnswer, and every
 * other path gets an error stat, so any file upload is refused. send sets the answer, starts the
 * task and polls the main looper until the listener callback stores a result.
 */
package com.obvizo.v2.core.forms.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obvizo.v2.data.Settings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The answers that end a sending in failure, from a backend that answers the form with
 * mFormAnswer and refuses every file.
 */
@RunWith(RobolectricTestRunner.class)
public class FormSendAsyncTaskTest implements FormSendAsyncTask.OnSendFormListener {

	private HttpServer mServer;
	private String mFormAnswer;
	/**
	 * Null until onSendFormFinished reports; send resets it before each run so a stale result is
	 * not read.
	 */
	private Boolean mResult;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the base url.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The form answer is read at request time, so each send can change it.
				byte[] body = (exchange.getRequestURI().getPath().startsWith("/apiv3/submitForm/") ? mFormAnswer : "{\"stat\":\"error\"}").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		mServer.start();
		Settings.init("{\"baseUrl\": \"http://127.0.0.1:" + mServer.getAddress().getPort() + "\"}");
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void errorAnswerNonJsonAnswerAndRefusedFileEachFail() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Map<String, String> noFile = Collections.<String, String>emptyMap();
		assertEquals(false, send(activity, "{\"stat\":\"error\"}", noFile));
		// A body that is not JSON also fails.
		assertEquals(false, send(activity, "<html>busy</html>", noFile));
		// With no file to upload, a pending stat with an id_reponse is reported as success.
		assertEquals(true, send(activity, "{\"stat\":\"pending\",\"id_reponse\":\"7\"}", noFile));

		File file = new File(activity.getCacheDir(), "clip.mp4");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[100]);
		out.close();
		Map<String, String> oneFile = new HashMap<String, String>();
		oneFile.put("video", file.getPath());
		// An ok form answer still fails when the upload of its one file gets the error stat.
		assertEquals(false, send(activity, "{\"stat\":\"ok\",\"id_reponse\":\"7\"}", oneFile));
	}

	private Boolean send(Activity activity, String formAnswer, Map<String, String> files) throws Exception {
		mFormAnswer = formAnswer;
		mResult = null;
		new FormSendAsyncTask(activity, "contact", files, this).execute("{}");
		// Up to 500 rounds of 10 ms; a task that never reports leaves null, which fails the
		// equality check.
		for (int i = 0; i < 500 && mResult == null; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return mResult;
	}

	@Override
	public void onSendFormFinished(boolean success) {
		mResult = success;
	}
}
