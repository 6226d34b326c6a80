/*
 * Singleton that holds the app's geofence areas, caches them through DataManager, and registers
 * them with Play services geofencing. initGeofences loads the cached list and starts
 * GeofenceLoaderService, and setAndSaveGeofences replaces the list and persists it.
 * startMonitoring turns each area into one circular Geofence per geopush attached to it,
 * approximating polygons by their centroid and farthest vertex, optionally adds a loyalty reward
 * circle, then connects a fresh GoogleApiClient. onConnected removes earlier registrations and
 * adds the new set, with transitions delivered to GeofenceHandlerService through a single
 * PendingIntent.
 */
package com.obvizo.v2.core.geofence;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.List;

public class GBGeofenceManager implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "GBGeofenceManager";

    private static GBGeofenceManager sGeofenceManager;

    /**
     * Starts empty so hasGeofences can be called before initGeofences.
     */
    private List<GBGeofence> mGeofences = new ArrayList<GBGeofence>();
    /**
     * Built by startMonitoring and consumed in onConnected; null until startMonitoring has run.
     */
    private List<Geofence> mMonitoredGeofences;

    private GoogleApiClient mApiClient;
    
    private GBGeofenceManager() {}

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized GBGeofenceManager getInstance() {
        if (sGeofenceManager == null) {
            sGeofenceManager = new GBGeofenceManager();
        }
        return sGeofenceManager;
    }

    public void initGeofences() {
        mGeofences = getGeofencesFromCache();
        
        refreshGeofencesAndStartMonitoring();
    }

    private List<GBGeofence> getGeofencesFromCache() {
    	List<GBGeofence> geofences = DataManager.instance().getGeofences();
        // A missing cache is treated as an empty list.
        return geofences != null ? geofences : new ArrayList<GBGeofence>();
    }

    private void refreshGeofencesAndStartMonitoring() {
        GBLog.d(TAG, "refreshGeofencesAndStartMonitoring");
        Intent i = new Intent(GBApplication.getAppContext(), GeofenceLoaderService.class);
        GBApplication.getAppContext().startService(i);
    }

    public boolean hasGeofences() {
        return !mGeofences.isEmpty();
    }

    public void setAndSaveGeofences(List<GBGeofence> geofences) {
        GBLog.d(TAG, "setAndSaveGeofences");
    	mGeofences = geofences;
        saveGeofencesToCache();
    }
    
    public void removeGeofencesFromCache() {
        GBLog.d(TAG, "setAndSaveGeofences");
    	// Saves an empty list, clearing the cache; geofences already registered with Play services
    	// are not removed here.
    	mGeofences = new ArrayList<GBGeofence>();
        saveGeofencesToCache();
    }
    
    private void saveGeofencesToCache() {
    	DataManager.instance().saveGeofences(mGeofences);
    }

    public void startMonitoring() {
        // Rebuilt from scratch on each call, so areas dropped from mGeofences disappear at the
        // next registration.
        mMonitoredGeofences = new ArrayList<Geofence>();
        int size = mGeofences.size();
        for (int i = 0; i < size; i++) {
            // The try wraps one area: an error there is logged and the loop moves on, though
            // geofences already added for that area are kept.
            try {
                GBGeofence gbGeofence = mGeofences.get(i);
                // generate one LocationServices Geofence for each GEOPUSH
                List<Geopush> geopushes = GeopushManager.getInstance().getGeopushesByAreaId(String.valueOf(gbGeofence.getId()));
                for (Geopush geopush : geopushes) {
                    double lat;
                    double lng;
                    float radius;
                    // Any area type other than "circulargeofencing" is treated as a polygon.
                    if (gbGeofence.getAreaTypeName().equals("circulargeofencing")) {
                        lat = gbGeofence.getLat();
                        lng = gbGeofence.getLng();
                        radius = gbGeofence.getMeterRadius();
                    } else {
                        List<GBGeofence.Coordinate> polygonCoordinates = gbGeofence.getArea();
                        GBGeofence.Coordinate centroid = getCentroidOfPolygon(polygonCoordinates);
                        lat = centroid.getLat();
                        lng = centroid.getLng();
                        radius = getRadiusOfPolygon(polygonCoordinates, centroid);
                    }
                    Geofence geofence = new Geofence.Builder()
                            .setRequestId(String.valueOf(geopush.getId()))
                            .setCircularRegion(lat, lng, radius)
                            .setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(retrieveTransitionFromGeopush(geopush))
                            .setLoiteringDelay(geopush.getSendAfter())
                            .build();
                    mMonitoredGeofences.add(geofence);
                }
            } catch (Exception e) {
                GBLog.e(TAG, "error on geofence creation", e);
            }
        }

        if (Settings.isModulePresent(SettingsConstants.ModuleType.LOYALTY)) {
            //IF THE TARGETING LOYALTY REWARD ON GEOLOCATION IS SET, WE ADD IT TO THE REGION TO MONITOR
            GBReward targetingReward = LoyaltyManager.instance().getAppGeoTargetReward();
            if (targetingReward != null) {
                Geofence rewardGeofence = new Geofence.Builder()
                        .setRequestId("LOYALTYREWARD_" + targetingReward.getId())
                        .setCircularRegion(targetingReward.getManualLat(), targetingReward.getManualLng(), targetingReward.getManualRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                        .setLoiteringDelay(0)
                        .build();
                mMonitoredGeofences.add(rewardGeofence);
            }
        }

        // A new client is built and connected on each call, the previous one disconnected;
        // registration happens in onConnected.
        if (mApiClient != null)
            mApiClient.disconnect();
        mApiClient = new GoogleApiClient.Builder(GBApplication.getAppContext())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .build();
        mApiClient.connect();
    }

    private int retrieveTransitionFromGeopush(Geopush geopush) {
        // sendOn 2 maps to exit, 3 to dwell, and any other value to enter.
        switch (geopush.getSendOn()) {
            case 2:
                return Geofence.GEOFENCE_TRANSITION_EXIT;
            case 3:
                return Geofence.GEOFENCE_TRANSITION_DWELL;
            default:
                return Geofence.GEOFENCE_TRANSITION_ENTER;
        }
    }

    private GBGeofence.Coordinate getCentroidOfPolygon(List<GBGeofence.Coordinate> polygonCoordinates) {
        // Shoelace formula treating latitude and longitude as plane x and y. Pairs run from point
        // i to i+1 with no wrap back to the first point, so the closing edge is counted only when
        // the list repeats its first point at the end. For (0,0),(0,1),(1,1),(1,0),(0,0) the
        // products are 0,-1,-1,0, so the doubled area is -2, the sums are -3 and -3, and dividing
        // by -2*0.5*6 = -6 gives (0.5, 0.5). A polygon with zero area divides by zero.
        double twiceSignedArea = 0.0, sumLatInf = 0.0, sumLngInf = 0.0;
        int nbPointsMinus1 = polygonCoordinates.size() - 1;
        for (int i = 0; i < nbPointsMinus1; i++) {
            GBGeofence.Coordinate p1 = polygonCoordinates.get(i), p2 = polygonCoordinates.get(i+1);
            double inf = p1.getLat() * p2.getLng() - p2.getLat() * p1.getLng();
            sumLatInf += (p1.getLat() + p2.getLat()) * inf;
            sumLngInf += (p1.getLng() + p2.getLng()) * inf;
            twiceSignedArea += inf;
        }
        // Times 0.5 gives the signed area; the centroid divides by six times that area.
        return new GBGeofence.Coordinate(sumLatInf / (twiceSignedArea * 0.5 * 6.0), sumLngInf / (twiceSignedArea * 0.5 * 6.0));
    }

    private float getRadiusOfPolygon(List<GBGeofence.Coordinate> polygonCoordinates, GBGeofence.Coordinate centroid) {
        // The radius is the distance to the farthest vertex, so the circle contains every vertex
        // of the polygon; for the unit square it is the half-diagonal from (0.5, 0.5), measured in
        // metres.
        float radius = 0f;
        int nbPoints = polygonCoordinates.size();
        for (int i = 0; i < nbPoints; i++) {
            float distBetweenCenterAndPoint = getDistanceBetweenPoints(centroid, polygonCoordinates.get(i));
            if (distBetweenCenterAndPoint > radius) {
                radius = distBetweenCenterAndPoint;
            }
        }
        return radius;
    }

    private float getDistanceBetweenPoints(GBGeofence.Coordinate p1, GBGeofence.Coordinate p2) {
        // Distance on the earth in metres, the unit the platform expects for the radius.
        float[] results = new float[1];
        android.location.Location.distanceBetween(p1.getLat(), p1.getLng(), p2.getLat(), p2.getLng(), results);
        return results[0];
    }

    public void resetGeofences() {
        // Removes every geofence registered under this PendingIntent, which needs a connected
        // client; here it is called from onConnected.
        LocationServices.GeofencingApi.removeGeofences(mApiClient, getGeofencePendingIntent());
    }

    private PendingIntent getGeofencePendingIntent() {
        // The same request code and intent give a matching PendingIntent on every call, which lets
        // removeGeofences find registrations made earlier.
        return PendingIntent.getService(GBApplication.getAppContext(), 0, new Intent(GBApplication.getAppContext(), GeofenceHandlerService.class), PendingIntent.FLAG_UPDATE_CURRENT);
    }

	@Override
	public void onConnected(Bundle connectionHint) {
    	// Removing before adding makes each run replace the previous set rather than add to it;
    	// with an empty set the run only removes.
    	resetGeofences();
        if (mMonitoredGeofences != null && !mMonitoredGeofences.isEmpty()) {
            GeofencingRequest geofenceRequest = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(mMonitoredGeofences)
                .build();
            LocationServices.GeofencingApi.addGeofences(mApiClient, geofenceRequest, getGeofencePendingIntent());
        }
	}

	@Override
	public void onConnectionSuspended(int cause) {	
	}
}
