// Stand-in for Play services (com.google.android.gms.location.GeofencingRequest): the geofences to
// add, as given (the initial trigger is not kept).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class GeofencingRequest {

	public static final int INITIAL_TRIGGER_ENTER = 1;

	private final List<Geofence> mGeofences = new ArrayList<Geofence>();

	public List<Geofence> getGeofences() {
		return mGeofences;
	}

	public static final class Builder {
		private final GeofencingRequest mRequest = new GeofencingRequest();

		/**
		 * This is ignored, while Play services alerts at once if the device is already inside.
		 */
		public Builder setInitialTrigger(int initialTrigger) {
			return this;
		}

		public Builder addGeofences(List<Geofence> geofences) {
			mRequest.mGeofences.addAll(geofences);
			return this;
		}

		public GeofencingRequest build() {
			return mRequest;
		}
	}
}
