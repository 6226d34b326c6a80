package com.obvizo.v2.core.geopush;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A push shown when the device enters (sendOn other than 2 or 3), leaves (2) or stays in (3, for
 * sendAfter ms) the area areaId.
 */
public class Geopush implements Serializable {

    private String mId;
    private String mAreaId;
    private String mTitle;
    private String mMessage;
    private int mSendOn;
    private int mSendAfter;

    /**
     * A missing string becomes "" and a missing int becomes 0, so a push without sendOn is sent on
     * entry.
     */
    public Geopush(JSONObject json) {
        // Matched against geofence request ids when a transition comes in.
        mId = json.optString("id");
        mAreaId = json.optString("areaId");
        mTitle = json.optString("title");
        mMessage = json.optString("message");
        mSendOn = json.optInt("sendOn");
        mSendAfter = json.optInt("sendAfter");
    }

    public String getId() {
        return mId;
    }

    public String getAreaId() {
        return mAreaId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMessage() {
        return mMessage;
    }

    public int getSendOn() {
        return mSendOn;
    }

    public int getSendAfter() {
        return mSendAfter;
    }
}
