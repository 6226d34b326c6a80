package com.obvizo.v2.core.common.utils.network;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * The answer to a request: its status code and its whole body, read into memory so the
 * connection is closed when the result is handed back. A request that got no answer at all
 * (no connection, time-out) has the status code -1.
 */
public class HttpResult {

	private final int mStatusCode;
	private final byte[] mBody;

	public HttpResult(int statusCode, byte[] body) {
		mStatusCode = statusCode;
		// A null body becomes empty, so getBody and the streams never see null.
		mBody = body != null ? body : new byte[0];
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean is2XX() {
		// -1 and every 1XX, 3XX, 4XX and 5XX code give false.
		return mStatusCode >= 200 && mStatusCode < 300;
	}

	/**
	 * A new stream over the body each time it is called (the error body for a non-2XX answer).
	 */
	public InputStream getDownloadStream() {
		return new ByteArrayInputStream(mBody);
	}

	public byte[] getBody() {
		// This is the array itself, so changes to it show in later streams.
		return mBody;
	}
}
