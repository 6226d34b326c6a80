// Stand-in for Play services (com.google.android.gms.location.Geofence): a circular region with its
// request id and transitions, built the way GBGeofenceManager builds it; it keeps the region, the
// request id, the transitions and the loitering delay.
package com.google.android.gms.location;

public class Geofence {

	public static final long NEVER_EXPIRE = -1L;
	public static final int GEOFENCE_TRANSITION_ENTER = 1;
	public static final int GEOFENCE_TRANSITION_EXIT = 2;
	public static final int GEOFENCE_TRANSITION_DWELL = 4;

	private String mRequestId;
	private double mLatitude;
	private double mLongitude;
	private float mRadius;
	private int mTransitionTypes;
	private int mLoiteringDelay;

	private Geofence() {}

	public String getRequestId() {
		return mRequestId;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public int getTransitionTypes() {
		return mTransitionTypes;
	}

	public int getLoiteringDelay() {
		return mLoiteringDelay;
	}

	public static final class Builder {
		private final Geofence mGeofence = new Geofence();

		public Builder setRequestId(String requestId) {
			mGeofence.mRequestId = requestId;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			mGeofence.mLatitude = latitude;
			mGeofence.mLongitude = longitude;
			mGeofence.mRadius = radius;
			return this;
		}

		/**
		 * Ignores the duration here; Play services keeps it on the geofence.
		 */
		public Builder setExpirationDuration(long durationMillis) {
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			mGeofence.mTransitionTypes = transitionTypes;
			return this;
		}

		public Builder setLoiteringDelay(int loiteringDelayMs) {
			mGeofence.mLoiteringDelay = loiteringDelayMs;
			return this;
		}

		/**
		 * No checks here; Play services throws IllegalArgumentException when the request id,
		 * region, transitions or expiration were not set.
		 */
		public Geofence build() {
			return mGeofence;
		}
	}
}
