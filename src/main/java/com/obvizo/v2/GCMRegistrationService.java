package com.obvizo.v2;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.stats.StatsManager;

import java.io.IOException;

/**
 * Registers the device for push ("register" true) or unregisters it, and keeps the outcome in the
 * stats preferences: "deviceToken", or "deviceUnregistered". With "pingServer", the new token is
 * handed to StatsManager, which pings once the location is known too.
 */
public class GCMRegistrationService extends IntentService {

    private static final String TAG = "GCMRegistrationService";

    public GCMRegistrationService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences preferences = getSharedPreferences(
                GBApplication.getSandboxDirPrefix() + CommonConstants.STAT_SHARED_PREFERENCES, MODE_PRIVATE);
        try {
            if (intent.getBooleanExtra("register", false)) {
                final String token = FirebaseInstanceId.getInstance().getToken();
                // commit rather than apply: this runs on the IntentService's worker thread, and
                // the values are written before the next intent is handled.
                preferences.edit().putString("deviceToken", token).putBoolean("deviceUnregistered", false).commit();
                GBLog.d(TAG, "registered for push");
                // The token may be null if the push service has none yet. It is final so the
                // posted Runnable can read it.
                if (intent.getBooleanExtra("pingServer", false)) {
                    // StatsManager's state is kept on the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            StatsManager.getInstance().setDeviceToken(token);
                        }
                    });
                }
            } else {
                // Offline, the token is only dropped here; the push service is not told.
                if (!intent.getBooleanExtra("offline", false)) {
                    // This is a blocking call. If it throws, the catch skips the preferences
                    // update below and the token stays stored.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                }
                preferences.edit().remove("deviceToken").putBoolean("deviceUnregistered", true).commit();
                GBLog.d(TAG, "unregistered from push");
            }
        } catch (IOException e) {
            GBLog.e(TAG, "push registration failed", e);
        }
    }
}
