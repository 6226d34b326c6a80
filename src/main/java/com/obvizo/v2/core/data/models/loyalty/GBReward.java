package com.obvizo.v2.core.data.models.loyalty;

import org.json.JSONObject;

/**
 * A loyalty reward placed on the map: its notification (title, message) and the circle where it is
 * given (manuallat, manuallng, manualradius in metres).
 */
public class GBReward {

    private String mId;
    private String mTitle;
    private String mMessage;
    private double mManualLat;
    private double mManualLng;
    private float mManualRadius;

    public GBReward(JSONObject json) {
        mId = json.optString("id");
        mTitle = json.optString("title");
        mMessage = json.optString("message");
        // optDouble without a fallback gives NaN when a field is absent, unlike the 0 of the
        // items. A missing radius stays NaN after the float cast.
        mManualLat = json.optDouble("manuallat");
        mManualLng = json.optDouble("manuallng");
        mManualRadius = (float) json.optDouble("manualradius");
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public double getManualLat() {
        return mManualLat;
    }

    public double getManualLng() {
        return mManualLng;
    }

    public float getManualRadius() {
        return mManualRadius;
    }
}
