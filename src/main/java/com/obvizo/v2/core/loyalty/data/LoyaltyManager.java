package com.obvizo.v2.core.loyalty.data;

import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.data.Settings;

import org.json.JSONObject;

/**
 * The app's loyalty programme, as the settings describe it.
 */
public class LoyaltyManager {

    /**
     * One instance for the app, made on first use; instance() is synchronized so two threads never
     * each make one.
     */
    private static LoyaltyManager sInstance;

    private LoyaltyManager() {}

    public static synchronized LoyaltyManager instance() {
        if (sInstance == null) {
            sInstance = new LoyaltyManager();
        }
        return sInstance;
    }

    /** The reward given on entering its area (settings "loyalty.reward"); null when there is none. */
    public GBReward getAppGeoTargetReward() {
        // Settings are read again on every call, so each call builds a new GBReward. A value that
        // is missing or is not a JSON object gives null.
        Object reward = Settings.get("loyalty", "reward");
        return reward instanceof JSONObject ? new GBReward((JSONObject) reward) : null;
    }
}
