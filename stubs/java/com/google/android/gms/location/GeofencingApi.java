// Stand-in for Play services (com.google.android.gms.location.GeofencingApi, an interface there): it
// keeps the geofences and the PendingIntent they were added with, removes them on request, and
// delivers a transition through that PendingIntent the way the device does (read back with
// GeofencingEvent.fromIntent).
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class GeofencingApi {

	private final List<Geofence> mGeofences = new ArrayList<Geofence>();
	private PendingIntent mPendingIntent;
	private Context mContext;

	/** Returns the geofences now registered. */
	public synchronized List<Geofence> getGeofences() {
		return new ArrayList<Geofence>(mGeofences);
	}

	public synchronized PendingIntent getPendingIntent() {
		return mPendingIntent;
	}

	public synchronized void addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent pendingIntent) {
		mContext = client.getContext();
		mPendingIntent = pendingIntent;
		// A repeated request id is added again here, while Play services replaces the geofence
		// already registered under that id.
		mGeofences.addAll(request.getGeofences());
	}

	public synchronized void removeGeofences(GoogleApiClient client, PendingIntent pendingIntent) {
		if (pendingIntent.equals(mPendingIntent)) {
			mGeofences.clear();
			mPendingIntent = null;
		}
	}

	/**
	 * Sends a transition for the given registered request ids through the PendingIntent, as the
	 * device does; does nothing when no geofences are registered.
	 */
	public synchronized void deliverTransition(int transition, String... requestIds) throws PendingIntent.CanceledException {
		if (mPendingIntent == null) {
			return;
		}
		Intent fillIn = new Intent()
				.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
				.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds);
		mPendingIntent.send(mContext, 0, fillIn);
	}
}
