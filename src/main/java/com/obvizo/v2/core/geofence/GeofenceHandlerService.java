/*
 * Handles the geofence transitions delivered in an intent: for each triggering geofence it picks a
 * title and message, either from the current loyalty geo-target reward or from the cached geopush
 * with the same id, and posts one notification. The notifications share a single channel on newer
 * Android versions and open HomeRootActivity when tapped. A request id that matches neither source
 * posts nothing.
 */
package com.obvizo.v2.core.geofence;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.obvizo.arannau.R;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.data.models.loyalty.GBReward;
import com.obvizo.v2.core.geopush.Geopush;
import com.obvizo.v2.core.geopush.GeopushManager;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;

/**
 * Receives the geofence transitions and posts, for each triggering geofence, the notification of its
 * geopush, or of the loyalty reward for "LOYALTYREWARD_" ids.
 */
public class GeofenceHandlerService extends IntentService {

    private static final String TAG = "GeofenceHandlerService";
    private static final String LOYALTY_PREFIX = "LOYALTYREWARD_";
    private static final String CHANNEL_ID = "geopush";

    public GeofenceHandlerService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        GBLog.d(TAG, "geofence transition " + event.getGeofenceTransition());
        // A single transition event can carry several geofences, and each one is handled on its
        // own.
        for (Geofence geofence : event.getTriggeringGeofences()) {
            String requestId = geofence.getRequestId();
            // A loyalty id is honoured only if it names the current geo-target reward. For
            // example, reward id "42" matches only "LOYALTYREWARD_42", so an id left over from an
            // earlier reward is dropped without a log.
            if (requestId.startsWith(LOYALTY_PREFIX)) {
                GBReward reward = LoyaltyManager.instance().getAppGeoTargetReward();
                if (reward != null && requestId.equals(LOYALTY_PREFIX + reward.getId())) {
                    postNotification(requestId, reward.getTitle(), reward.getMessage());
                }
            } else {
                // Geopush geofences are registered under the geopush's own id, so this lookup
                // scans the geopushes last saved by GeofenceLoaderService.
                Geopush geopush = GeopushManager.getInstance().getGeopushById(requestId);
                if (geopush != null) {
                    postNotification(requestId, geopush.getTitle(), geopush.getMessage());
                } else {
                    GBLog.w(TAG, "no geopush " + requestId);
                }
            }
        }
    }

    private void postNotification(String requestId, String title, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From Android O a notification needs a channel; creating one again with the same id does
        // not make a duplicate, so doing it on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.geopush_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every geofence notification shares one
        // PendingIntent. FLAG_IMMUTABLE is required for PendingIntents on recent Android versions.
        PendingIntent openApp = PendingIntent.getActivity(this, 0, new Intent(this, HomeRootActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // One notification per geofence: a new transition of the same one replaces it.
        manager.notify(requestId.hashCode(), builder.build());
    }
}
