/*
 * Exercises the StatsManager singleton in several areas. One is the start sequence, which
 * registers for push and sends a stats ping only once both a device token and a location reading
 * are in. The others are the ping's signature and counters, the ping type kept in
 * SharedPreferences, session counting, session time, a ping without geocoder results, and
 * forwarding to the external trackers. Pings go to StubServer or to a local HttpServer and are
 * read back from what that server recorded. Waiting is done by pumping the main looper between
 * short sleeps. StatsManager keeps its state in statics, which setUp and tearDown reset through
 * reflection.
 */
package com.obvizo.v2.core.data.stats;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.flurry.android.FlurryAgent;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.GCMRegistrationService;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.data.Settings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ly.count.android.sdk.Countly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsManagerTest {

	private Application mApp;
	/**
	 * The stats preferences file, whose name carries the sandbox directory prefix; counters, ping
	 * type and device token are read from it.
	 */
	private SharedPreferences mPrefs;
	private StatsManager mStats;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// The singleton and its statics outlive the application of the previous test.
		setStatic("singleStatsManager", null);
		// The background timestamp is reset so that the session rule tested below starts from
		// zero.
		setStatic("mTimeInBackground", 0L);
		// A fresh list, so no item stats left from an earlier test end up in a ping.
		setStatic("items", new ArrayList<Object>());
		setStatic("mLat", 0.0);
		setStatic("mLng", 0.0);
		mPrefs = mApp.getSharedPreferences(GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, Context.MODE_PRIVATE);
		// commit rather than apply, so the clear is finished before getInstance runs.
		mPrefs.edit().clear().commit();
		// Cleared so that getNextStartedService returns only a service started by this test.
		shadowOf(mApp).clearStartedServices();
		mStats = StatsManager.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		// No ping left half-ready for the next test's start.
		setStatic("mGotToken", false);
		setStatic("mGotLocation", false);
	}

	@Test
	public void theStartRegistersForPushAndPingsOnceTokenAndLocationAreIn() throws Exception {
		StubServer.ensureStarted();
		// Later checks are relative to this count, because the server's record also holds posts
		// from earlier tests.
		int pings = pings().size();
		LocationManager locationManager = enableLocation();
		// A user id saved under GBUserId in appApiUser is expected back as the ping's user_id.
		mApp.getSharedPreferences("appApiUser", Context.MODE_PRIVATE).edit().putString("GBUserId", "u42").commit();
		mStats.initStats(mApp);
		mStats.startTracking();
		mStats.trackPageView("Home");
		// a1 is viewed and shared and a2 is marked as a favourite, which gives the nb_sharings and
		// nb_favoris entries checked in the ping.
		mStats.checkListAndAddItemForStats(item("a1"), "detail", "news");
		mStats.trackItemShared("a1", "news", "Title a1");
		mStats.trackItemFavorite(item("a2"), "news", "detail");
		mStats.stopTracking();

		// The start sequence queued GCMRegistrationService; Robolectric only records started
		// services, so the test builds and runs it by hand.
		Intent push = shadowOf(mApp).getNextStartedService();
		assertEquals(GCMRegistrationService.class.getName(), push.getComponent().getClassName());
		Robolectric.buildService(GCMRegistrationService.class, push).create().startCommand(0, 1);
		// Waits up to 500 rounds for the service to store deviceToken in the stats preferences.
		for (int i = 0; i < 500 && mPrefs.getString("deviceToken", null) == null; i++) loop(1);
		String token = mPrefs.getString("deviceToken", null);
		assertTrue(Utils.isStringValid(token));
		// With a token but no location, 20 more rounds must send nothing.
		loop(20);
		assertEquals("no ping without a location", pings, pings().size());

		// A 30 m accuracy is precise enough, unlike the 6000 m reading in the next test, and
		// supplies the second condition for the ping.
		shadowOf(locationManager).simulateLocation(location(30f));
		Map<String, String> ping = waitForPing(pings);
		// api_sig is the MD5 of the API secret key, the API key and the method name, joined in
		// that order. %032x on the unsigned BigInteger writes it as 32 lowercase hex digits,
		// keeping any leading zeros.
		String sig = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(
				(GBApplication.getApiSecretKey() + GBApplication.getApiKey() + "obvizo.ping").getBytes("UTF-8"))));
		assertEquals(sig, ping.get("api_sig"));
		assertEquals(token, ping.get("token"));
		assertEquals("52.41", ping.get("lat"));
		// 1 is the ping type a first start stores, as the pingType test below also shows.
		assertEquals("1", ping.get("ping_type"));
		assertEquals("u42", ping.get("user_id"));
		// events is a JSON string inside the form: page_views and sharings hold totals, and
		// page_view holds the per-item stats keyed by item_id.
		JSONObject events = new JSONObject(ping.get("events"));
		assertEquals("1", events.getJSONArray("page_views").getJSONObject(0).getString("value"));
		assertEquals("1", events.getJSONArray("sharings").getJSONObject(0).getString("value"));
		String viewed = events.getJSONArray("page_view").toString();
		assertTrue(viewed, viewed.contains("\"item_id\":\"a1\"") && viewed.contains("\"nb_sharings\":1"));
		assertTrue(viewed, viewed.contains("\"item_id\":\"a2\"") && viewed.contains("\"nb_favoris\":1"));

		// The stand-in answers "ok" with pingType "ok": the type goes back to 0, the counters to 0.
		for (int i = 0; i < 500 && mPrefs.getInt("nbPageViews", -1) != 0; i++) loop(1);
		assertEquals(0, mPrefs.getInt("pingType", -1));
		assertEquals(0, mPrefs.getInt("nbPageViews", -1));
		assertEquals(0, mPrefs.getInt("nbSharings", -1));
	}

	@Test
	public void anImpreciseFixIsIgnoredTheTimeoutStillPingsAndAFailAnswerKeepsTheCounters() throws Exception {
		// The handler runs on the server's own thread, so bodies is a CopyOnWriteArrayList that
		// the test thread can read while it is being written.
		final List<String> bodies = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which getAddress reports for the ping URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				bodies.add(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				// Every request gets status 200 with stat fail, so the failure shows only in the
				// body.
				byte[] answer = "{\"stat\":\"fail\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
				exchange.close();
			}
		});
		server.start();
		try {
			// Reloads the shipped settings with statsPingUrl replaced, sending this test's pings
			// to the local server.
			setSetting("statsPingUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/statsapi/stats/v2/");
			LocationManager locationManager = enableLocation();
			mStats.initStats(mApp);
			mStats.startTracking();
			mStats.trackPageView("Home");
			mStats.stopTracking();
			// The token is set directly, without running the push service.
			mStats.setDeviceToken("token-1");

			shadowOf(locationManager).simulateLocation(location(6000f));
			loop(20);
			assertTrue("a fix less precise than 5 km is ignored", bodies.isEmpty());

			// Advancing the main looper's clock by 11 s runs the delayed work due within that
			// span, which sends the ping without a location.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			for (int i = 0; i < 500 && bodies.isEmpty(); i++) loop(1);
			// The raw form body has no lat parameter, since the imprecise reading was rejected.
			assertFalse(bodies.get(0), bodies.get(0).contains("lat="));
			loop(30);
			// After the fail answer, both the page view count and ping type 1 are kept for the
			// next ping.
			assertEquals(1, mPrefs.getInt("nbPageViews", -1));
			assertEquals(1, mPrefs.getInt("pingType", -1));
		} finally {
			// Stopping in finally with no delay frees the port even when an assertion fails.
			server.stop(0);
		}
	}

	@Test
	public void aFirstStartSetsPingTypeOneAndAHigherVersionCodeTwo() {
		// With the preferences cleared in setUp, initStats treats this as a first start.
		mStats.initStats(mApp);
		assertEquals(1, mPrefs.getInt("pingType", -1));

		mPrefs.edit().putInt("pingType", 0).commit();
		// A version code of 7, above the one the first initStats saw, makes initStats set ping
		// type 2 and store 7 as AppVersionCode.
		shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 7;
		mStats.initStats(mApp);
		assertEquals(2, mPrefs.getInt("pingType", -1));
		assertEquals(7, mPrefs.getInt("AppVersionCode", -1));
	}

	@Test
	public void aSessionIsCountedOnlyAfterMoreThanTenSecondsInTheBackground() throws Exception {
		mStats.startTracking();
		// Two quick start and stop pairs count one session, because the second start follows the
		// stop by far less than 10 s.
		mStats.stopTracking();
		mStats.startTracking();
		mStats.stopTracking();
		assertEquals(1, mPrefs.getInt("nbSessions", -1));

		// The app's own code reads the real clock: the last stop is moved 11 s back.
		setStatic("mTimeInBackground", System.currentTimeMillis() - 11000L);
		mStats.startTracking();
		mStats.stopTracking();
		assertEquals(2, mPrefs.getInt("nbSessions", -1));
	}

	@Test
	public void aPingInTheForegroundLeavesTheTimeBeforeItCountedOnce() throws Exception {
		mStats.startTracking();
		GregorianCalendar start = new GregorianCalendar();
		start.setTimeInMillis(System.currentTimeMillis() - 60000L);
		// Replacing the start calendar makes the session look as if it began 60 s ago.
		setStatic("sessionStartGregorianCalendar", start);
		mStats.initAfterSendingRequest();
		mStats.stopTracking();
		long sessionTime = mPrefs.getLong("sessionTime", -1);
		// The stored sessionTime must lie between 60 s and 65 s: the minute before
		// initAfterSendingRequest counts once, not twice, with 5 s of slack for the test's own run
		// time.
		assertTrue(String.valueOf(sessionTime), sessionTime >= 60000L && sessionTime < 65000L);
	}

	/** A geocoder with no backend answers null. */
	@Implements(Geocoder.class)
	public static class NoBackendGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Robolectric calls this in place of Geocoder.getFromLocation in any test that lists
			// the class in its @Config shadows.
			return null;
		}
	}

	@Test
	@Config(shadows = NoBackendGeocoder.class)
	public void aPingGoesOutWhenTheGeocoderHasNoAnswer() throws Exception {
		StubServer.ensureStarted();
		int pings = pings().size();
		// The coordinates are written straight into the statics, so doStatsPing runs without a
		// location reading or a token from this test.
		setStatic("mLat", 52.41);
		setStatic("mLng", -4.08);
		StatsManager.doStatsPing();
		Map<String, String> ping = waitForPing(pings);
		assertEquals("52.41", ping.get("lat"));
		// With no address found, country is sent as an empty string.
		assertEquals("", ping.get("country"));
	}

	@Test
	public void pageViewsAndEventsReachTheTrackersWhoseKeysAreSet() throws Exception {
		mStats.initStats(mApp);
		// The external trackers start with an activity that is only created, not resumed.
		mStats.startTrackingExternStats(Robolectric.buildActivity(Activity.class).create().get());
		// The trackers' records are static and hold entries from earlier tests, so the counts are
		// taken before the calls.
		int flurryViews = FlurryAgent.sPageViews;
		int adWordsReports = AdWordsConversionReporter.sReports.size();
		List<Object[]> countly = Countly.sharedInstance().mEvents;
		int countlyEvents = countly.size();

		mStats.trackPageView("Home");
		mStats.trackEvent("Item", "Shared", "Title a1");

		assertEquals(flurryViews + 1, FlurryAgent.sPageViews);
		List<com.google.android.gms.analytics.Tracker> trackers = GoogleAnalytics.getInstance(mApp).mTrackers;
		List<Map<String, String>> hits = trackers.get(trackers.size() - 1).mHits;
		// The page view and the event are the last two hits of the newest tracker, and the screen
		// name gets a leading slash.
		assertEquals("/Home", hits.get(hits.size() - 2).get("&cd"));
		assertEquals("Shared", hits.get(hits.size() - 1).get("&ea"));
		// One Countly event each for the page view and for the event, the first of them named
		// pageView.
		assertEquals(countlyEvents + 2, countly.size());
		assertEquals("pageView", countly.get(countlyEvents)[0]);
		// The two calls together add exactly one AdWords report.
		assertEquals(adWordsReports + 1, AdWordsConversionReporter.sReports.size());

		// Removing the flurry key and rebuilding the singleton makes initStats read settings
		// without it.
		setSetting("flurry", null);
		setStatic("singleStatsManager", null);
		StatsManager.getInstance().initStats(mApp);
		StatsManager.getInstance().trackPageView("Home");
		assertEquals("no Flurry key, no Flurry page view", flurryViews + 1, FlurryAgent.sPageViews);
	}

	private static GBItem item(String id) throws Exception {
		return GBItem.fromJson(new JSONObject("{\"type\":\"article\",\"id\":\"" + id + "\",\"title\":\"Title " + id + "\"}"));
	}

	private LocationManager enableLocation() {
		// Fine location permission and an enabled GPS provider let StatsManager's location request
		// succeed; the manager is returned for simulateLocation.
		shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager locationManager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return locationManager;
	}

	private static Location location(float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		// The coordinates are fixed at 52.41 and -4.08; only the accuracy varies between tests.
		location.setLatitude(52.41);
		location.setLongitude(-4.08);
		location.setAccuracy(accuracy);
		return location;
	}

	private void setSetting(String key, Object value) throws Exception {
		// Starts from the packaged settings.json, so every other setting keeps its shipped value.
		JSONObject root = new JSONObject(Utils.getTextFromStream(mApp.getAssets().open("settings.json")));
		root.remove(key);
		// putOpt ignores a null value, so setSetting(key, null) removes the setting altogether.
		root.putOpt(key, value);
		Settings.init(root.toString());
	}

	private static List<StubServer.Post> pings() {
		List<StubServer.Post> pings = new ArrayList<StubServer.Post>();
		for (StubServer.Post post : StubServer.posts()) {
			// Only posts to the stats ping path count, since other tests post to the same server.
			if (post.path.startsWith("/statsapi/stats/v2")) {
				pings.add(post);
			}
		}
		return pings;
	}

	private static Map<String, String> waitForPing(int before) throws Exception {
		// Waits up to 500 rounds for one more ping, then requires exactly one and returns the
		// parameters of the ping at index before.
		for (int i = 0; i < 500 && pings().size() == before; i++) loop(1);
		assertEquals(before + 1, pings().size());
		return pings().get(before).params;
	}

	/**
	 * Each round drains the main looper, then sleeps 10 ms so background threads can progress.
	 */
	private static void loop(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
	}

	/**
	 * Writes a private static field of StatsManager, hence the null receiver; a misspelt name
	 * throws NoSuchFieldException.
	 */
	private static void setStatic(String name, Object value) throws Exception {
		Field field = StatsManager.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
