/*
 * Downloads the geofence areas and their geopushes in one GET, parses both lists, and saves them
 * through GeopushManager and GBGeofenceManager. Monitoring is then started in every case. A
 * non-2xx answer, a "stat" other than "ok", or unreadable JSON leave the previously saved lists in
 * place, so the cached areas are monitored instead.
 */
package com.obvizo.v2.core.geofence;

import android.app.IntentService;
import android.content.Intent;

import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the areas and their geopushes from the backend, saves them, then starts monitoring. When
 * the fetch fails, the cached areas are monitored.
 */
public class GeofenceLoaderService extends IntentService {

    private static final String TAG = "GeofenceLoaderService";

    public GeofenceLoaderService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        HttpResult result = GBNetworkManager.instance().get(GBLinksManager.getAppBaseURL() + "/apiv3/geofences/");
        try {
            // A non-2xx status leaves json null, which sends control to the else branch instead of
            // parsing an error body.
            JSONObject json = result.is2XX() ? new JSONObject(Utils.getTextFromStream(result.getDownloadStream())) : null;
            if (json != null && "ok".equals(json.optString("stat"))) {
                List<Geopush> geopushes = new ArrayList<Geopush>();
                JSONArray array = json.optJSONArray("geopushes");
                for (int i = 0; array != null && i < array.length(); i++) {
                    // Both lists are built fully before anything is saved, so a JSONException on
                    // any element leaves both caches unchanged rather than half updated.
                    geopushes.add(new Geopush(array.getJSONObject(i)));
                }
                List<GBGeofence> geofences = new ArrayList<GBGeofence>();
                array = json.optJSONArray("areas");
                for (int i = 0; array != null && i < array.length(); i++) {
                    geofences.add(new GBGeofence(array.getJSONObject(i)));
                }
                // Geopushes are saved before the areas, and both are saved before startMonitoring
                // below, so a transition on a new area finds its geopush.
                GeopushManager.getInstance().setAndSaveGeopushes(geopushes);
                GBGeofenceManager.getInstance().setAndSaveGeofences(geofences);
            } else {
                GBLog.w(TAG, "no geofences fetched (" + result.getStatusCode() + "), the cached ones stay");
            }
        } catch (JSONException e) {
            GBLog.e(TAG, "unreadable geofences, the cached ones stay", e);
        }
        // Runs after success and after both failure paths, so monitoring always restarts with
        // whatever areas the manager now holds.
        GBGeofenceManager.getInstance().startMonitoring();
    }
}
