/*
 * Checks how geopush areas become registered geofences. setUp clears GeopushManager's singleton by
 * reflection, removes geofences registered by an earlier test and empties the started-service
 * queue. Tests either start from initGeofences, which is expected to start GeofenceLoaderService,
 * or fill the caches with setAndSaveGeopushes and setAndSaveGeofences and then call
 * startMonitoring. registered then reads back what the geofencing API holds, keyed by request id.
 * A transition delivered to the API starts GeofenceHandlerService, and running it posts
 * notifications.
 */
package com.obvizo.v2.core.geofence;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GBGeofenceManagerTest {

	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		// The geopush cache of the previous test's application must not be reused.
		Field instance = GeopushManager.class.getDeclaredField("sInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		// A registration left by an earlier test is removed through its pending intent.
		PendingIntent registered = LocationServices.GeofencingApi.getPendingIntent();
		if (registered != null) {
			LocationServices.GeofencingApi.removeGeofences(null, registered);
		}
		// runStartedService reads the next started service, so services queued by earlier code
		// must not come first.
		shadowOf(mApp).clearStartedServices();
	}

	@Test
	public void theStartRegistersTheBackendsGeopushesAndATransitionPostsTheirNotifications() throws Exception {
		StubServer.ensureStarted();
		GBGeofenceManager.getInstance().initGeofences();
		// The loader registers the geopushes StubServer gives and the loyalty reward, whose id
		// gets the LOYALTYREWARD_ prefix.
		runStartedService(GeofenceLoaderService.class);
		Map<String, Geofence> geofences = registered();
		assertEquals(new HashSet<String>(Arrays.asList("gp1", "gp2", "gp3", "LOYALTYREWARD_r1")), geofences.keySet());
		assertEquals(150f, geofences.get("gp2").getRadius(), 0f);
		assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, geofences.get("gp2").getTransitionTypes());

		// Entering gp1 and the reward area must post one notification each, in that order.
		LocationServices.GeofencingApi.deliverTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "gp1", "LOYALTYREWARD_r1");
		runStartedService(GeofenceHandlerService.class);
		List<Notification> posted = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(2, posted.size());
		assertEquals("Welcome", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("You have arrived at the station.", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		assertEquals("A free coffee", posted.get(1).extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void eachGeopushOfACircleOrPolygonBecomesAGeofenceAndTheRewardOnlyWithLoyalty() throws Exception {
		Settings.init("{\"modules\":[\"GEOPUSH\"],\"loyalty\":{\"reward\":{\"id\":\"r\",\"manuallat\":5,\"manuallng\":6,\"manualradius\":70}}}");
		// sendOn codes, as checked below: 1 is enter, 2 is exit, 3 is dwell with sendAfter as the
		// loitering delay, and 7 is also registered as enter.
		GeopushManager.getInstance().setAndSaveGeopushes(Arrays.asList(geopush("p1", "c", 1, 0), geopush("p2", "c", 2, 0),
				geopush("p3", "c", 3, 30000), geopush("p7", "c", 7, 0), geopush("q", "square", 1, 0)));
		GBGeofenceManager manager = GBGeofenceManager.getInstance();
		// The "nopush" area has no geopush and must not be registered; "q" links to the polygon.
		manager.setAndSaveGeofences(Arrays.asList(
				area("{\"id\":\"c\",\"type\":\"circulargeofencing\",\"lat\":10,\"lng\":20,\"radius\":300}"),
				area("{\"id\":\"square\",\"type\":\"polygongeofencing\",\"area\":[{\"lat\":0,\"lng\":0},{\"lat\":0,\"lng\":2},"
						+ "{\"lat\":2,\"lng\":2},{\"lat\":2,\"lng\":0},{\"lat\":0,\"lng\":0}]}"),
				area("{\"id\":\"nopush\",\"type\":\"circulargeofencing\",\"lat\":1,\"lng\":1,\"radius\":5}")));
		manager.startMonitoring();
		Map<String, Geofence> geofences = registered();

		// There is one geofence per geopush, keyed by the geopush id rather than the area id. The
		// reward is absent because LOYALTY is not among the modules.
		assertEquals(new HashSet<String>(Arrays.asList("p1", "p2", "p3", "p7", "q")), geofences.keySet());
		Geofence circle = geofences.get("p1");
		assertEquals(10.0, circle.getLatitude(), 0);
		assertEquals(300f, circle.getRadius(), 0f);
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, circle.getTransitionTypes());
		assertEquals(Geofence.GEOFENCE_TRANSITION_EXIT, geofences.get("p2").getTransitionTypes());
		assertEquals(Geofence.GEOFENCE_TRANSITION_DWELL, geofences.get("p3").getTransitionTypes());
		assertEquals(30000, geofences.get("p3").getLoiteringDelay());
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, geofences.get("p7").getTransitionTypes());
		Geofence polygon = geofences.get("q");
		// The polygon becomes a circle centred at (1, 1) for the square from (0, 0) to (2, 2).
		assertEquals(1.0, polygon.getLatitude(), 1e-9);
		assertEquals(1.0, polygon.getLongitude(), 1e-9);
		// In metres (about 157 km), up to the farthest vertex.
		float[] farthest = new float[1];
		Location.distanceBetween(1, 1, 0, 0, farthest);
		assertEquals(farthest[0], polygon.getRadius(), 1f);

		// With LOYALTY added, the reward is registered from its manual lat, lng and radius under
		// LOYALTYREWARD_ plus its id.
		Settings.init("{\"modules\":[\"GEOPUSH\",\"LOYALTY\"],\"loyalty\":{\"reward\":{\"id\":\"r\",\"manuallat\":5,\"manuallng\":6,\"manualradius\":70}}}");
		manager.startMonitoring();
		Geofence reward = registered().get("LOYALTYREWARD_r");
		assertEquals(5.0, reward.getLatitude(), 0);
		assertEquals(70f, reward.getRadius(), 0f);
		assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, reward.getTransitionTypes());
	}

	@Test
	public void aFailedFetchKeepsMonitoringTheCachedAreas() throws Exception {
		GeopushManager.getInstance().setAndSaveGeopushes(Arrays.asList(geopush("p1", "c", 1, 0)));
		GBGeofenceManager.getInstance().setAndSaveGeofences(Arrays.asList(
				area("{\"id\":\"c\",\"type\":\"circulargeofencing\",\"lat\":10,\"lng\":20,\"radius\":300}")));
		// The base url now points where the fetch fails, so the loader must keep p1 from the
		// cached geopush and area c.
		Settings.init("{\"baseUrl\":\"http://127.0.0.1:9\",\"modules\":[\"GEOPUSH\"]}");
		GBGeofenceManager.getInstance().initGeofences();
		runStartedService(GeofenceLoaderService.class);
		assertEquals(new HashSet<String>(Arrays.asList("p1")), registered().keySet());
	}

	/** Runs the service the app started last, as the device would, then lets the API client connect. */
	private void runStartedService(Class<? extends android.app.IntentService> type) {
		// Takes the next queued start and checks that it is the expected service before running
		// it.
		Intent intent = shadowOf(mApp).getNextStartedService();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (type == GeofenceLoaderService.class) {
			// onHandleIntent is called directly on the test thread, so its work is done before the
			// looper is idled.
			Robolectric.buildService(GeofenceLoaderService.class, intent).create().get().onHandleIntent(intent);
		} else {
			Robolectric.buildService(GeofenceHandlerService.class, intent).create().get().onHandleIntent(intent);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Map<String, Geofence> registered() {
		// Pending main-looper work runs first, so registrations queued by a connection are
		// included.
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, Geofence> byId = new HashMap<String, Geofence>();
		for (Geofence geofence : LocationServices.GeofencingApi.getGeofences()) {
			byId.put(geofence.getRequestId(), geofence);
		}
		return byId;
	}

	/**
	 * Builds a geopush titled "T <id>", tied to an area id, with its sendOn code and sendAfter
	 * delay.
	 */
	private static Geopush geopush(String id, String areaId, int sendOn, int sendAfter) throws Exception {
		return new Geopush(new JSONObject().put("id", id).put("areaId", areaId).put("title", "T " + id)
				.put("sendOn", sendOn).put("sendAfter", sendAfter));
	}

	private static GBGeofence area(String json) throws Exception {
		return new GBGeofence(new JSONObject(json));
	}
}
