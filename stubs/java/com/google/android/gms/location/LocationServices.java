// Stand-in for Play services (com.google.android.gms.location.LocationServices): the location API
// name and the geofencing API GBGeofenceManager uses.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {

	public static final Api API = new Api("LocationServices.API");

	public static final GeofencingApi GeofencingApi = new GeofencingApi();
}
