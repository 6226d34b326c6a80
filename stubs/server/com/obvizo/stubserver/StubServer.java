/*
 * Stand-in for the app's backend (its own server, which cannot be had here). Plain
 * com.sun.net.httpserver on port 18080: it serves the JSON and media files of a data folder
 * (stubs/server/data, or the folder in the system property "stub.data"), keeps what is posted
 * to it, and answers as the app's code expects.
 */
package com.obvizo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes: GET /apiv3/items/{sectionId}/, GET /apiv3/users/{sectionId}/?subsection=&sorting=&search=,
 * GET /apiv3/geofences/, POST /apiv3/submitForm/{sectionId}/, POST /apiv3/submitItemForm/{sectionId}/
 * (multipart part "file"), POST /statsapi/stats/v2/, GET /files/..., GET /web/... (a small page).
 */
public class StubServer {

	public static final int PORT = 18080;

	/** System property under which the running server's posts are kept, shared by the copies of this class in other class loaders (Robolectric sandboxes). */
	private static final String SHARED_POSTS = "com.obvizo.stubserver.posts";

	/** The running server's posts, each as {path, params}: plain JDK types so that every class loader can read them. */
	private static List<Object[]> sPosts;

	private final File mDataDir;
	private final List<Object[]> mPosts;
	private final Set<String> mResponseIds = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final AtomicInteger mNextResponseId = new AtomicInteger(1);

	/** One request that was posted: its path and its form fields (for a multipart post, the file part's size as "file.size"). */
	public static class Post {
		public final String path;
		public final Map<String, String> params;

		Post(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}

		@Override
		public String toString() {
			return path + " " + params;
		}
	}

	private StubServer(File dataDir, List<Object[]> posts) {
		mDataDir = dataDir;
		mPosts = posts;
	}

	/** Starts the server once per JVM (port 18080); later calls find the running one. */
	@SuppressWarnings("unchecked")
	public static synchronized void ensureStarted() {
		if (sPosts == null) {
			System.getProperties().putIfAbsent(SHARED_POSTS + ".lock", new Object());
			synchronized (System.getProperties().get(SHARED_POSTS + ".lock")) {
				List<Object[]> posts = (List<Object[]>) System.getProperties().get(SHARED_POSTS);
				if (posts == null) {
					String dir = System.getProperty("stub.data");
					posts = new CopyOnWriteArrayList<Object[]>();
					new StubServer(new File(dir != null ? dir : "stubs/server/data"), posts).start();
					System.getProperties().put(SHARED_POSTS, posts);
				}
				sPosts = posts;
			}
		}
	}

	/** What was posted since the start, oldest first. */
	@SuppressWarnings("unchecked")
	public static List<Post> posts() {
		ensureStarted();
		List<Post> posts = new ArrayList<Post>();
		for (Object[] post : sPosts) {
			posts.add(new Post((String) post[0], (Map<String, String>) post[1]));
		}
		return posts;
	}

	/** Listens on the port, waiting up to 90 s while another process (another test run) holds it. */
	private void start() {
		HttpServer server = null;
		for (int attempt = 0; server == null; attempt++) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			} catch (IOException e) {
				if (attempt == 450) {
					throw new IllegalStateException("stub server cannot listen on port " + PORT, e);
				}
				if (attempt == 0) {
					System.err.println("StubServer: port " + PORT + " is busy, waiting for it");
				}
				try {
					Thread.sleep(200);
				} catch (InterruptedException interrupted) {
					throw new IllegalStateException(interrupted);
				}
			}
		}
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					route(exchange);
				} catch (Exception e) {
					send(exchange, 500, "application/json", "{\"stat\":\"fail\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}");
				}
			}
		});
		server.start();
	}

	private void route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		String[] parts = path.replaceAll("^/+|/+$", "").split("/");
		boolean isPost = "POST".equals(ex.getRequestMethod());

		if (!isPost && path.startsWith("/apiv3/items/") && parts.length == 3) {
			sendFile(ex, new File(mDataDir, "items/" + parts[2] + ".json"));
		} else if (!isPost && path.startsWith("/apiv3/users/") && parts.length == 3) {
			sendUsers(ex, parts[2], parseForm(ex.getRequestURI().getRawQuery()));
		} else if (!isPost && path.startsWith("/apiv3/geofences")) {
			sendFile(ex, new File(mDataDir, "geofences.json"));
		} else if (!isPost && path.startsWith("/files/")) {
			sendFile(ex, new File(mDataDir, path.substring(1)));
		} else if (!isPost && path.startsWith("/web/")) {
			send(ex, 200, "text/html", "<html><body><h1>" + parts[parts.length - 1] + "</h1></body></html>");
		} else if (isPost && path.startsWith("/apiv3/submitForm/")) {
			mPosts.add(new Object[] {path, parseForm(readBody(ex))});
			String id = String.valueOf(mNextResponseId.getAndIncrement());
			mResponseIds.add(id);
			send(ex, 200, "application/json", "{\"stat\":\"ok\",\"id_reponse\":\"" + id + "\"}");
		} else if (isPost && path.startsWith("/apiv3/submitItemForm/")) {
			Map<String, String> params = parseMultipart(ex);
			mPosts.add(new Object[] {path, params});
			boolean known = mResponseIds.contains(String.valueOf(params.get("id_reponse")));
			send(ex, 200, "application/json", known ? "{\"stat\":\"ok\"}" : "{\"stat\":\"error\"}");
		} else if (isPost && path.startsWith("/statsapi/stats/v2")) {
			mPosts.add(new Object[] {path, parseForm(readBody(ex))});
			send(ex, 200, "application/json", "{\"stat\":\"ok\",\"pingType\":\"ok\"}");
		} else {
			send(ex, 404, "application/json", "{\"stat\":\"error\",\"message\":\"not found\"}");
		}
	}

	/** The users of a section, kept by subsection and search text, ordered by their rank for the sorting. */
	private void sendUsers(HttpExchange ex, String sectionId, Map<String, String> query) throws Exception {
		File file = new File(mDataDir, "users/" + sectionId + ".json");
		if (!file.isFile()) {
			send(ex, 404, "application/json", "{\"stat\":\"error\",\"message\":\"unknown section\"}");
			return;
		}
		JSONArray all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getJSONArray("items");
		String subsection = query.get("subsection");
		String search = query.get("search");
		final String sorting = query.get("sorting");
		List<JSONObject> kept = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject user = all.getJSONObject(i);
			if (subsection != null && !subsection.isEmpty() && !subsection.equals("-1")
					&& !subsection.equals(String.valueOf(user.optInt("subsection")))) {
				continue;
			}
			if (search != null && !search.isEmpty()
					&& !(user.optString("title") + " " + user.optString("subtitle")).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
				continue;
			}
			kept.add(user);
		}
		if (sorting != null && !sorting.isEmpty()) {
			Collections.sort(kept, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Integer.compare(rank(a), rank(b));
				}

				private int rank(JSONObject user) {
					JSONObject sortings = user.optJSONObject("sortings");
					return sortings != null ? sortings.optInt(sorting, Integer.MAX_VALUE) : Integer.MAX_VALUE;
				}
			});
		}
		send(ex, 200, "application/json", new JSONObject().put("stat", "ok").put("items", new JSONArray(kept)).toString());
	}

	private void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile() || !file.getCanonicalPath().startsWith(mDataDir.getCanonicalPath())) {
			send(ex, 404, "application/json", "{\"stat\":\"error\",\"message\":\"not found\"}");
			return;
		}
		String name = file.getName();
		String type = name.endsWith(".json") ? "application/json" : name.endsWith(".png") ? "image/png"
				: name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".mpd") ? "application/dash+xml"
				: name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String readBody(HttpExchange ex) throws IOException {
		return new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (form == null || form.isEmpty()) {
			return params;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
		return params;
	}

	/** Text parts become params; a part with a file name is recorded as "<name>.size" and "<name>.filename". */
	private static Map<String, String> parseMultipart(HttpExchange ex) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		byte[] body = readAll(ex.getRequestBody());
		if (b < 0) {
			return params;
		}
		// ISO-8859-1 keeps one char per byte, so file bytes are counted exactly.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + type.substring(b + 9).replace("\"", "").trim();
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (name == null) {
				continue;
			}
			if (fileName != null) {
				params.put(name + ".filename", fileName);
				params.put(name + ".size", String.valueOf(content.length()));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}
}
