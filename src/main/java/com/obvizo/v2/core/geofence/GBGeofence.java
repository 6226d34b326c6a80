/*
 * Parses one geofence area from a backend JSON object into an id, a type name, a centre with a
 * radius, and a list of vertices. The constructor is the only place these fields are set, and the
 * getters hand them out unchanged. Both this class and its nested Coordinate are Serializable.
 */
package com.obvizo.v2.core.geofence;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An area of the backend's geofences list: a circle ("circulargeofencing": centre and radius in
 * metres) or a polygon (its vertices in "area").
 */
public class GBGeofence implements Serializable {

    private String mId;
    private String mAreaTypeName;
    private double mLat;
    private double mLng;
    private float mMeterRadius;
    /**
     * Starts empty, so getArea returns an empty list rather than null for an area with no
     * vertices; getArea returns this same list, not a copy.
     */
    private List<Coordinate> mArea = new ArrayList<Coordinate>();

    public GBGeofence(JSONObject json) {
        mId = json.optString("id");
        mAreaTypeName = json.optString("type");
        // optDouble gives NaN when the key is absent, and the float cast below keeps NaN for a
        // missing radius.
        mLat = json.optDouble("lat");
        mLng = json.optDouble("lng");
        mMeterRadius = (float) json.optDouble("radius");
        JSONArray area = json.optJSONArray("area");
        // The null check is part of the loop condition, so an absent "area" simply leaves mArea
        // empty.
        for (int i = 0; area != null && i < area.length(); i++) {
            JSONObject point = area.optJSONObject(i);
            mArea.add(new Coordinate(point.optDouble("lat"), point.optDouble("lng")));
        }
    }

    public String getId() {
        return mId;
    }

    public String getAreaTypeName() {
        return mAreaTypeName;
    }

    public double getLat() {
        return mLat;
    }

    public double getLng() {
        return mLng;
    }

    public float getMeterRadius() {
        return mMeterRadius;
    }

    public List<Coordinate> getArea() {
        return mArea;
    }

    public static class Coordinate implements Serializable {

        private double mLat;
        private double mLng;

        public Coordinate(double lat, double lng) {
            mLat = lat;
            mLng = lng;
        }

        public double getLat() {
            return mLat;
        }

        public double getLng() {
            return mLng;
        }
    }
}
