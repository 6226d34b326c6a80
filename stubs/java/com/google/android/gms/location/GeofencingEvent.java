// Stand-in for Play services (com.google.android.gms.location.GeofencingEvent): reads the transition
// and the triggering geofences from an Intent sent by GeofencingApi.deliverTransition.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GeofencingEvent {

	static final String EXTRA_TRANSITION = "com.google.android.location.intent.extra.transition";
	static final String EXTRA_REQUEST_IDS = "com.google.android.location.intent.extra.geofence_list";

	private final int mTransition;
	private final List<Geofence> mTriggeringGeofences = new ArrayList<Geofence>();

	private GeofencingEvent(Intent intent) {
		mTransition = intent.getIntExtra(EXTRA_TRANSITION, -1);
		String[] requestIds = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
		if (requestIds != null) {
			for (String requestId : requestIds) {
				// Each geofence here has only its request id, unlike Play services.
				mTriggeringGeofences.add(new Geofence.Builder().setRequestId(requestId).build());
			}
		}
	}

	public static GeofencingEvent fromIntent(Intent intent) {
		return new GeofencingEvent(intent);
	}

	public int getGeofenceTransition() {
		return mTransition;
	}

	public List<Geofence> getTriggeringGeofences() {
		return mTriggeringGeofences;
	}
}
