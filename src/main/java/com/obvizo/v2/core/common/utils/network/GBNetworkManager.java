/*
 * Each request opens its own connection through open (or openPost for bodies), writes any body in
 * fixed-length streaming mode, and hands the connection to readResult. readResult reads the whole
 * answer into memory and disconnects before returning. Any IOException along the way is logged and
 * turned into an HttpResult with code -1. The manager has no instance fields, so requests share no
 * state.
 */
package com.obvizo.v2.core.common.utils.network;

import com.obvizo.v2.core.common.utils.GBLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * Requests to the backend over HttpURLConnection. No method throws: a request that fails before
 * an answer comes gives an HttpResult with the status code -1, which is not 2XX.
 * Must be called off the main thread.
 */
public class GBNetworkManager {

	private static final String TAG = "GBNetworkManager";
	private static final int DEFAULT_TIMEOUT_MS = 15000;
	private static final String CRLF = "\r\n";

	private static GBNetworkManager sInstance;

	private GBNetworkManager() {}

	/**
	 * Lazily made and synchronized, so concurrent first calls still get one instance.
	 */
	public static synchronized GBNetworkManager instance() {
		if (sInstance == null) {
			sInstance = new GBNetworkManager();
		}
		return sInstance;
	}

	public HttpResult get(String url) {
		try {
			HttpURLConnection connection = open(url, DEFAULT_TIMEOUT_MS);
			return readResult(connection);
		} catch (IOException e) {
			GBLog.e(TAG, "GET failed: " + url, e);
			return new HttpResult(-1, null);
		}
	}

	/**
	 * Posts the params form-urlencoded; a null value is sent as an empty string.
	 */
	public HttpResult post(String url, Map<String, String> params) {
		try {
			// The body is encoded before the connection opens because the fixed-length mode needs
			// the exact byte count.
			byte[] body = formEncode(params).getBytes("UTF-8");
			HttpURLConnection connection = openPost(url, DEFAULT_TIMEOUT_MS, "application/x-www-form-urlencoded; charset=UTF-8", body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			return readResult(connection);
		} catch (IOException e) {
			GBLog.e(TAG, "POST failed: " + url, e);
			return new HttpResult(-1, null);
		}
	}

	/**
	 * Posts the params and the file as multipart/form-data, the file in the part multipartName.
	 * The file's listener hears the bytes of the file sent so far after each chunk.
	 */
	public HttpResult postWithGBFileToUpload(String url, Map<String, String> params, int timeoutMs, String multipartName, GBFileToUpload file) {
		try {
			// A random UUID, with its dashes removed, is 32 hex characters, so the boundary is 46
			// characters long.
			String boundary = "----GBBoundary" + UUID.randomUUID().toString().replace("-", "");
			StringBuilder head = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				head.append("--").append(boundary).append(CRLF)
						.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(CRLF).append(CRLF)
						.append(param.getValue() != null ? param.getValue() : "").append(CRLF);
			}
			String fileName = file.getFile().getName();
			String fileType = URLConnection.guessContentTypeFromName(fileName);
			head.append("--").append(boundary).append(CRLF)
					.append("Content-Disposition: form-data; name=\"").append(multipartName).append("\"; filename=\"").append(fileName).append("\"").append(CRLF)
					.append("Content-Type: ").append(fileType != null ? fileType : "application/octet-stream").append(CRLF).append(CRLF);
			// Head and tail are turned into bytes up front because the declared length counts
			// bytes, and a non-ASCII file name takes more bytes than characters.
			byte[] headBytes = head.toString().getBytes("UTF-8");
			byte[] tailBytes = (CRLF + "--" + boundary + "--" + CRLF).getBytes("UTF-8");

			InputStream in = new FileInputStream(file.getFile());
			try {
				// Declared length is head plus file plus tail; the tail is 2+2+46+2+2 = 54 bytes,
				// so a 300-byte head and a 10000-byte file give 10354. The file must keep its size
				// until it is sent, or the bytes written will not match the declared length.
				HttpURLConnection connection = openPost(url, timeoutMs, "multipart/form-data; boundary=" + boundary,
						headBytes.length + file.getFileTotalSize() + tailBytes.length);
				OutputStream out = connection.getOutputStream();
				out.write(headBytes);
				byte[] buffer = new byte[8192];
				long sent = 0;
				int n;
				// Each read returns up to 8192 bytes and the listener gets the running total, e.g.
				// 8192, 16384, 20000 for a 20000-byte file when reads come back full.
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					sent += n;
					if (file.getListener() != null) {
						file.getListener().transferred(sent);
					}
				}
				// The tail's leading CRLF ends the file data, and the boundary with a trailing
				// "--" closes the whole multipart body.
				out.write(tailBytes);
				out.close();
				return readResult(connection);
			} finally {
				// The file stream is closed whether the upload succeeds or fails; the connection
				// itself is released in readResult.
				in.close();
			}
		} catch (IOException e) {
			GBLog.e(TAG, "multipart POST failed: " + url, e);
			return new HttpResult(-1, null);
		}
	}

	private static HttpURLConnection open(String url, int timeoutMs) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeoutMs);
		connection.setReadTimeout(timeoutMs);
		return connection;
	}

	/** A POST of a body of the given type and length in bytes. */
	private static HttpURLConnection openPost(String url, int timeoutMs, String contentType, long length) throws IOException {
		HttpURLConnection connection = open(url, timeoutMs);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", contentType);
		// The body is streamed rather than buffered whole, so exactly this many bytes must be
		// written.
		connection.setFixedLengthStreamingMode(length);
		return connection;
	}

	/** Reads the status and the whole body (the error body for a non-2XX answer), then disconnects. */
	private static HttpResult readResult(HttpURLConnection connection) throws IOException {
		try {
			int code = connection.getResponseCode();
			// For 4XX and 5XX answers getInputStream throws, so the body is taken from the error
			// stream, which may be null and then gives an empty body.
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			return new HttpResult(code, body.toByteArray());
		} finally {
			// Disconnecting in finally releases the connection even if reading fails; the
			// exception still reaches the caller's catch, which returns -1.
			connection.disconnect();
		}
	}

	private static String formEncode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			// '&' goes only between pairs, so {a:"x y", b:null} gives "a=x+y&b=", in the map's
			// iteration order.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", "UTF-8"));
		}
		return form.toString();
	}
}
