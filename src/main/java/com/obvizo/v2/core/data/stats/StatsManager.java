/*
 * Collects usage statistics for the app, forwards page views and events to several third-party
 * analytics libraries, and periodically posts an aggregated "ping" with device, location and
 * per-item data to a stats server. A lazily created singleton keeps most of its state in static
 * fields and persists counters to SharedPreferences and a disk cache between sessions. initStats
 * must run first, because it loads the analytics keys, resolves the push token and starts a
 * location lookup. The ping is sent only once both a location result, even a failed one, and a
 * push token result have arrived. A successful ping resets the counters. startTracking and
 * stopTracking bracket each foreground period to accumulate session time and the launch count.
 */
package com.obvizo.v2.core.data.stats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.webkit.URLUtil;

import com.appsflyer.AppsFlyerLib;
import com.atinternet.tracker.SetConfigCallback;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.flurry.android.FlurryAgent;
import com.obvizo.v2.CommonConstants;
import com.obvizo.v2.GBApplication;
import com.obvizo.v2.GCMRegistrationService;
import com.obvizo.v2.core.common.utils.CryptoHelper;
import com.obvizo.v2.core.common.utils.DiskCache;
import com.obvizo.v2.core.common.utils.GBLog;
import com.obvizo.v2.core.common.utils.PermissionsUtils;
import com.obvizo.v2.core.common.utils.TimeoutableLocationListener;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.network.GBNetworkManager;
import com.obvizo.v2.core.common.utils.network.HttpResult;
import com.obvizo.v2.core.data.content.DataManager;
import com.obvizo.v2.core.data.models.content.GBItem;
import com.obvizo.v2.core.data.models.content.GBItemForStats;
import com.obvizo.v2.core.users.data.GBAppApiUser;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ly.count.android.sdk.Countly;

public class StatsManager implements TimeoutableLocationListener.GeolocationListener {

    private static String TAG = "StatsManager";

    /**
     * Start of the current foreground period. It is null while the app is not tracking, so
     * stopTracking adds elapsed time only once per period.
     */
    private static GregorianCalendar sessionStartGregorianCalendar;

    /**
     * Tracker
     */
    private static int mPingType;
    /**
     * Created only when a Google Analytics key is configured; callers test gaKey, not this field,
     * before using it.
     */
    private static Tracker mGATracker;
    private static SharedPreferences sharedPreferences;
    /**
     * Holds the per-item stats list under the key "cachedStatsItems" so it survives process death
     * between sessions.
     */
    private DiskCache statsCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "stats");
    /**
     * Static, so the one-time initialisation of Countly and AppsFlyer in startTrackingExternStats
     * happens once per process, across all activities.
     */
    private static boolean firstTrackingOcurred;
    private boolean isTracking;

    private String flurryKey;
    private String gaKey;
    private String countlyKey;
    private String countlyApiHost;
    private String appsFlyerDevkey;
    private String googleConversionId;
    private String googleConversionLabelPagesViews;
    private String attagInfoSiteId;
    private String attagInfoSubDomain;
    private com.atinternet.tracker.Tracker mXitiTracker;

    /**
     * Ping
     */
    private static String mUdid;
    private static int mNbSessions;
    private static String mDeviceToken;
    private static String mBinaryVersion;
    private static String mJsonVersion;
    private static String mOsVersion;
    private static String mDeviceName;
    private static String mLanguage;
    private static String mTimezone;
    private static String mCountry;
    private static String mCity;
    private static double mLat;
    private static double mLng;
    private static int mNbPageViews;
    private static long mSessionTime;
    private static int mNbComments;
    private static int mNbSharings;
    private static LocationManager mLocationManager;
    /**
     * Per-item counters reported in the ping. Each (item id, section id) pair is meant to appear
     * once, because lookups remove the match and callers append it again.
     */
    private static List<GBItemForStats> items = new ArrayList<>();
    /**
     * The preference key under which the push device token is read.
     */
    private static String TOKEN = "deviceToken";
    /**
     * The preference key holding the time in epoch milliseconds of the last successful ping, used
     * for the 24-hour resend check.
     */
    private static String mLastPingRequestDone = "lastPingRequestDate";


    /**
     * SocialUser
     */
    private static GBSocialUser mFBSocialUser;
    private static GBSocialUser mTWSocialUser;

    /**
     * Ping && Token compliting
     */
    private static boolean mGotToken;
    /**
     * mGotToken and mGotFBSocialUser, together with mGotLocation, gate the ping;
     * checkIfTokenAndLocationAreReadyForPing clears the first and the last before sending.
     */
    private static boolean mGotFBSocialUser;
    private static boolean mGotLocation;
    /**
     * Epoch milliseconds of the last stopTracking call. It stays 0 until the app has first gone to
     * the background, which startTracking uses to skip the new-session check.
     */
    private static long mTimeInBackground;


    private static StatsManager singleStatsManager;

    private StatsManager() {
    }

    /**
     * The first call loads the preferences, creates a persistent device UDID if none exists and
     * counts this launch by incrementing the stored session count. The UDID is a SHA-1 of the
     * Android ID, SDK level, a random UUID and the current time, so it is stable only because it
     * is saved. Setting "AppWasKilled" to true here and back to false in initStats marks whether
     * initialisation finished. Synchronized so that concurrent first calls cannot run this setup
     * twice.
     */
    public synchronized static StatsManager getInstance() {
        if (singleStatsManager == null) {

            sharedPreferences = GBApplication.getAppContext()
                    .getSharedPreferences(
                            GBApplication.getSandboxDirPrefix()
                                    + CommonConstants.STAT_SHARED_PREFERENCES,
                            Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            String UUID = sharedPreferences.getString("UDID", null);
            if (UUID == null) {
                UUID = CryptoHelper.toSHA1(Settings.Secure.getString(
                        GBApplication.getAppContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID)
                        + android.os.Build.VERSION.SDK_INT
                        + java.util.UUID.randomUUID()
                        + System.currentTimeMillis()
                );
                GBLog.important(TAG, "generated uuid = " + UUID);
                editor.putString("UDID", UUID);
            }

            editor.putBoolean("AppWasKilled", true);
            editor.commit();


            // The loaded value is incremented below but is written back only by saveSessionValues,
            // so a launch is counted persistently only after a save.
            mNbSessions = sharedPreferences.getInt("nbSessions", 0);

            mGotLocation = false;
            mGotToken = false;
            mGotFBSocialUser = false;

            mNbSessions++;
            firstTrackingOcurred = false;
            singleStatsManager = new StatsManager();
        }

        return singleStatsManager;
    }

    public double getLatitude() {
        return mLat;
    }

    public double getLongitude() {
        return mLng;
    }

    public void setGotLocation(boolean b) {
        GBLog.important(TAG, "gotLocation" + b);
        mGotLocation = b;
    }

    public void setGotPushToken(boolean b) {
        GBLog.important(TAG, " got device token for push " + b);
        mGotToken = b;
    }

    public void setGotFbSocialUser(boolean b) {
        mGotFBSocialUser = b;
    }

    public static GBSocialUser getSocialUserWithServiceName(String serviceName) {

        if (serviceName.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK)) {
            return mFBSocialUser;
        } else if (serviceName.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER)) {
            return mTWSocialUser;
        }

        return null;
    }

    public static void setSocialUserWithServiceName(String serviceName, GBSocialUser socialUser) {

        if (serviceName.contentEquals(GBSocialUser.SERVICE_TYPE_FACEBOOK)) {
            mFBSocialUser = socialUser;
        } else if (serviceName.contentEquals(GBSocialUser.SERVICE_TYPE_TWITTER)) {
            mTWSocialUser = socialUser;
        }
    }

    /**
     * appele apres l'envoi d'une requete ping. on reinitialise les donnees de
     * la session.
     */
    public void initAfterSendingRequest() {

        mUdid = null;
        mDeviceToken = null;
        mBinaryVersion = null;
        mJsonVersion = null;
        mOsVersion = null;
        mDeviceName = null;
        mLanguage = null;
        mCountry = null;
        mCity = null;
        mLat = 0;
        mLng = 0;
        mTimezone = null;
        mNbComments = 0;
        mNbSharings = 0;

        // Page views counted while the ping was in flight are kept. For example, with 12 views
        // saved and reported and 15 now in memory, 3 views carry over. Math.max guards against a
        // negative result if the saved value is larger.
        mNbPageViews = Math.max(0, mNbPageViews - getPreviousPageViews());

        if (sessionStartGregorianCalendar == null) {
            sessionStartGregorianCalendar = new GregorianCalendar();
        }
        // Session time is restarted as the time already elapsed in the running session, so the
        // next ping only reports time after this one. If no session is running, a fresh calendar
        // makes this roughly 0. The session start moves to now, so stopTracking adds only the
        // time after this ping.
        mSessionTime = System.currentTimeMillis() - sessionStartGregorianCalendar.getTimeInMillis();
        sessionStartGregorianCalendar.setTimeInMillis(System.currentTimeMillis());
        // Resets the launch count to this running session, so the next ping's nb_launchs starts
        // from 1.
        mNbSessions = 1;

        items.clear();
        mGotLocation = false;
        mGotToken = false;


        // Persists the reset counters and the now-empty item list, because createEventsObject
        // reads the saved values rather than the fields.
        saveSessionValues();
        // last request
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(mLastPingRequestDone, System.currentTimeMillis());
        editor.commit();

        GBLog.d(TAG, "init after request OK");
    }

    /**
     * Pings of type 0 are ordinary ones. The server's confirmation clears a pending first-install
     * (1) or upgrade (2) type so that it is reported only once.
     */
    private static void initPingTypeAfterPingRequest() {
        getInstance().setPingType(0, false);
    }

    /**
     * Called when the app comes to the foreground. A return after more than 10 seconds in the
     * background counts as a new launch; for example, 4 seconds away keeps the same session, and
     * 15 seconds adds one. The counters are then reloaded from preferences before the 24-hour ping
     * check runs.
     */
    public void startTracking() {
        isTracking = true;
        if (mTimeInBackground != 0 && System.currentTimeMillis() - mTimeInBackground > 10000L) {
            mNbSessions++;
        }
        getDefaultValuesFromLastSession();
        checkIfWeCanSendPingAfterBackgroundReturnAndDoIt();

        sessionStartGregorianCalendar = new GregorianCalendar();
        sessionStartGregorianCalendar.setTimeInMillis(System.currentTimeMillis());
        GBLog.d(TAG, "is now tracking");
    }

    /**
     * Called when the app leaves the foreground. It adds the elapsed foreground time to
     * mSessionTime, persists all counters and records the moment used by the 10-second rule in
     * startTracking.
     */
    public void stopTracking() {
        isTracking = false;
        if (sessionStartGregorianCalendar != null) {
            mSessionTime = mSessionTime + (System.currentTimeMillis() - sessionStartGregorianCalendar.getTimeInMillis());
        }
        sessionStartGregorianCalendar = null;

        saveSessionValues();
        mTimeInBackground = System.currentTimeMillis();

        GBLog.d(TAG, "sessionTime " + String.valueOf(mSessionTime));
        GBLog.d(TAG, "not tracking anymore");
    }


    private void trackLocation(Location location) {
    }

    /**
     * Counts a share locally for the ping and also forwards it as an "Item"/"Shared" event to
     * every configured external tracker.
     */
    public void trackSharing(String label) {
        mNbSharings++;
        trackEvent("Item", "Shared", label);
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
    }

    public void trackComments(String label) {
        mNbComments++;
        trackEvent("Item", "Commented", label);
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
    }


    /**
     * Reads the tracker keys from the app settings. A null key disables that tracker, because
     * every tracking method tests the key before calling the library.
     */
    private void initTrackers() {

        flurryKey = com.obvizo.v2.data.Settings.getGbsettingsFlurry();
        gaKey = com.obvizo.v2.data.Settings.getGbsettingsGoogleanalytics();


        // google analytics
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(GBApplication.getAppContext());

        if (gaKey != null) {
            mGATracker = analytics.newTracker(gaKey);
            // Dispatches queued Google Analytics hits every 10 seconds.
            analytics.setLocalDispatchPeriod(10);
            /*
             * enable advertising id collection
             */
            mGATracker.enableAdvertisingIdCollection(true);
        }
        countlyKey = com.obvizo.v2.data.Settings.getGbsettingsCountlyappkey();
        countlyApiHost = com.obvizo.v2.data.Settings.getGbsettingsCountlyapihost();
        googleConversionId = com.obvizo.v2.data.Settings.getGbsettingsGoogleconversionid();
        googleConversionLabelPagesViews = com.obvizo.v2.data.Settings.getGbsettingsGoogleconversionpagesviewsandroid();
        attagInfoSiteId = com.obvizo.v2.data.Settings.getGbsettingsAttaginfositeid();
        attagInfoSubDomain = com.obvizo.v2.data.Settings.getGbsettingsAttaginfosubdomain();


    }

    /**
     * initialise flurry et countly
     */
    public void startTrackingExternStats(Activity activity) {

        if (flurryKey != null) {
            FlurryAgent.setReportLocation(false);
            FlurryAgent.setCaptureUncaughtExceptions(false);
            FlurryAgent.setLogEvents(true);
            FlurryAgent.setLogEnabled(true);
            FlurryAgent.setLogLevel(Log.VERBOSE);
            FlurryAgent.init(activity, flurryKey);
        }


        boolean testCountly = countlyApiHost != null && countlyKey != null && URLUtil.isValidUrl(countlyApiHost);

        if (testCountly) {

            if (!firstTrackingOcurred) {
                Countly.sharedInstance().init(activity, countlyApiHost, countlyKey);
            }
            Countly.sharedInstance().onStart();
        }

        appsFlyerDevkey = com.obvizo.v2.data.Settings.getGbsettingsAppflyerDevkey();
        boolean checkAppsFlyerLib = Utils.isStringValid(appsFlyerDevkey);
        if (checkAppsFlyerLib && !firstTrackingOcurred) {
            AppsFlyerLib.getInstance().startTracking(activity.getApplication(), appsFlyerDevkey);
        }

        if (attagInfoSiteId != null && attagInfoSubDomain != null && mXitiTracker == null) {
            mXitiTracker = new com.atinternet.tracker.Tracker(GBApplication.getAppContext());
            // The configuration for the AT Internet tracker: hits go to the configured log
            // subdomain and site, the visitor is identified by the advertising ID, nothing is
            // stored locally, and the session ends after 60 seconds in the background.
            final HashMap<String, Object> config = new HashMap<String, Object>() {{
                put("log", attagInfoSubDomain);
                put("site", attagInfoSiteId);
                put("identifier", "advertisingId");
                put("persistIdentifiedVisitor", false);
                put("enableCrashDetection", false);
                put("sessionBackgroundDuration", 60);
                put("secure", false);
                put("storage", "never");
                put("domain", "xiti.com");
                put("pixelPath", "/hit.xiti");
            }};
            SetConfigCallback callback = new SetConfigCallback() {
                @Override
                public void setConfigEnd() {
                    GBLog.d("XITI", "Configuration is now set");
                }
            };
            mXitiTracker.setConfig(config, false, callback); // Sets the configuration

        }

        firstTrackingOcurred = true;
    }

    /**
     * track les vue et appelle les tracker externe s'ils existent
     */
    public void trackPageView(String pageName) {

        mNbPageViews++;


        if (flurryKey != null)
            FlurryAgent.onPageView();

        if (gaKey != null) {
            mGATracker.setScreenName("/" + pageName);
            mGATracker.send(new HitBuilders.AppViewBuilder().build());
        }

        GBLog.d(TAG, "pageViews: " + String.valueOf(mNbPageViews));

        boolean testCountly = countlyApiHost != null && countlyKey != null && URLUtil.isValidUrl(countlyApiHost);

        if (testCountly && firstTrackingOcurred) {
            Map<String, String> segmentation = new HashMap<String, String>();
            segmentation.put("pageName", pageName);
            Countly.sharedInstance().recordEvent("pageView", segmentation, 1);
        }

        if (googleConversionId != null && googleConversionLabelPagesViews != null) {
            GBLog.d(TAG, "tracking conversion");
            AdWordsConversionReporter.reportWithConversionId(GBApplication.getAppContext(),
                    googleConversionId, googleConversionLabelPagesViews, "0.00", true);
        }

        if (mXitiTracker != null && Utils.isStringValid(pageName) && Utils.isStringValid(pageName))
            mXitiTracker.Screens().add(pageName).sendView();


    }

    /**
     * Sends one event to each configured tracker, and the libraries receive the triple in
     * different shapes. Flurry logs the category with an action-to-label map, Countly uses the
     * action as event name with a category-to-label segment, and it is skipped unless all three
     * strings are valid.
     */
    public void trackEvent(String eventCategory, String eventAction,
                           String eventLabel) {


        if (flurryKey != null) {
            Map<String, String> segmentation = new HashMap<String, String>();
            segmentation.put(eventAction, eventLabel);
            FlurryAgent.logEvent(eventCategory, segmentation);
        }

        if (gaKey != null) {
            mGATracker.send(new HitBuilders.EventBuilder()
                    .setCategory(eventCategory).setAction(eventAction)
                    .setLabel(eventLabel).build());
        }


        boolean testCountly = countlyApiHost != null && countlyKey != null && URLUtil.isValidUrl(countlyApiHost);

        if (testCountly && firstTrackingOcurred && Utils.areStringValid(eventCategory, eventAction, eventLabel)) {
            Map<String, String> segmentation = new HashMap<String, String>();
            segmentation.put(eventCategory, eventLabel);
            Countly.sharedInstance().recordEvent(eventAction, segmentation, 1);
        }

        if (mXitiTracker != null) {
            mXitiTracker.Gestures().add(eventCategory, eventAction, eventLabel).sendNavigation();
        }


    }

    /**
     * Pairs with startTrackingExternStats. Countly is stopped only if it was started in this
     * process.
     */
    public void stopTrackingExternStats(Activity activity) {

        if (flurryKey != null)
            FlurryAgent.onEndSession(activity);


        boolean testCountly = countlyApiHost != null && countlyKey != null && URLUtil.isValidUrl(countlyApiHost);
        if (testCountly && firstTrackingOcurred) {
            Countly.sharedInstance().onStop();
        }

    }


    /**
     * recupere les informations de la derniere session sauvegardee.
     */
    private void getDefaultValuesFromLastSession() {
        // Marks tracking as running in preferences. saveSessionValues writes it back to false.
        SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();

        preferencesEditor.putBoolean("isTracking", true);
        preferencesEditor.commit();

        mNbComments = sharedPreferences.getInt("nbComments", 0);
        mNbSharings = sharedPreferences.getInt("nbSharings", 0);
        mNbPageViews = sharedPreferences.getInt("nbPageViews", 0);
        mSessionTime = sharedPreferences.getLong("sessionTime", 0);
        // Replaces the in-memory item list with the cached one, so items added while the app was
        // in the background are discarded in favour of the saved list.
        items = extractGBItemsFromCache();
        GBLog.d(TAG, "preferences extracted");
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
        GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
        GBLog.d(TAG, "sessionTime: " + String.valueOf(mSessionTime));
    }

    /**
     * These getters return the persisted values rather than the in-memory fields. The ping
     * therefore reports what was last saved by stopTracking or initAfterSendingRequest.
     */
    private static int getPreviousNBSessions() {
        return sharedPreferences.getInt("nbSessions", 0);
    }

    private static int getPreviousNBComments() {
        return sharedPreferences.getInt("nbComments", 0);
    }

    private static int getPreviousNBSharing() {
        return sharedPreferences.getInt("nbSharings", 0);
    }

    private static int getPreviousPageViews() {
        return sharedPreferences.getInt("nbPageViews", 0);
    }

    private static long getPreviousSessionTime() {
        return sharedPreferences.getLong("sessionTime", 0);
    }


    /**
     * sauvegarde les infos de session en cours afin de les recuperer lors d'un
     * session start
     */
    private void saveSessionValues() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isTracking", false);
        editor.putInt("nbComments", mNbComments);
        editor.putInt("nbPageViews", mNbPageViews);
        editor.putInt("nbSharings", mNbSharings);
        editor.putLong("sessionTime", mSessionTime);
        editor.putInt("nbSessions", mNbSessions);
        editor.commit();

        writeStatsGBitemsToCache();
        GBLog.d(TAG, "preferences saved");
        GBLog.d(TAG, "nbComments: " + String.valueOf(mNbComments));
        GBLog.d(TAG, "nbSharings: " + String.valueOf(mNbSharings));
        GBLog.d(TAG, "nbPageViews: " + String.valueOf(mNbPageViews));
        GBLog.d(TAG, "nbSessions: " + String.valueOf(mNbSessions));
    }


    /**
     * verifie si 24h se sont ecoulees depuis le dernier ping et si c'est le
     * cas on relance la geolocalisation qui declenche un nouveau ping.
     */
    private void checkIfWeCanSendPingAfterBackgroundReturnAndDoIt() {
        // On the first run there is no stored date, so it is set to now and no ping is forced.
        // Afterwards, more than 86,400,000 ms (24 hours) since the last successful ping starts a
        // location lookup, and its result eventually triggers the ping. For example, a gap of 25
        // hours triggers it and 23 hours does not.
        if (!sharedPreferences.contains(mLastPingRequestDone)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(mLastPingRequestDone, System.currentTimeMillis());
            editor.commit();
        } else {
            long previousDate = sharedPreferences.getLong(mLastPingRequestDone, 0);
            long currentDate = System.currentTimeMillis();
            GBLog.d(TAG, "time for between now and last request" + String.valueOf(currentDate - previousDate));
            if ((currentDate - previousDate) > 86400000L
                    ) {

                getLocation();

            }

        }

    }

    /**
     * cast un cache object en liste gbitem
     *
     * @return un liste de GBItem, vide si le cache est vide
     */
    private List<GBItemForStats> extractGBItemsFromCache() {
        List<GBItemForStats> _items = (List<GBItemForStats>) statsCache
                .getObject("cachedStatsItems");
        return (_items != null) ? _items : new ArrayList<GBItemForStats>();
    }

    /**
     * met ajour le cache d'objet pour GBItem.
     */
    private void writeStatsGBitemsToCache() {

        if (items != null)
            statsCache.saveObject(items, "cachedStatsItems");
        else
            statsCache.saveObject(new ArrayList<GBItemForStats>(),
                    "cachedStatsItems");

    }

    /**
     * met en place le systeme de geolocation. teste si GPS et wifi possible.
     */
    private void getLocation() {

        if (!PermissionsUtils.isLocationPermissionGranted()){
            locationFailed();
            return;
        }

        mLocationManager = ((LocationManager) GBApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE));

        boolean providerOK = false;

        try {

            // The listener reports a timeout through onLocationFailed after 10,000 ms if no usable
            // fix arrives.
            TimeoutableLocationListener locationListener = new TimeoutableLocationListener(mLocationManager,
                    10000L, this);

            if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Updates are requested at most every 1000 ms and only after 100 m of movement.
                // GPS and network providers share the same listener, so whichever gives an
                // accurate fix first completes the wait.
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        1000, 100L, locationListener);
                GBLog.i(TAG, "GPS Provider OK");
                providerOK = true;
            }
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        1000, 100L, locationListener);
                GBLog.i(TAG, "Network Provider OK");
                providerOK = true;
            }

            if (!providerOK) {
                GBLog.important(TAG, "not located: no provider available");
                locationFailed();
            }

        } catch (Exception e) {
            GBLog.i(TAG, "not located");
            locationFailed();
        }
    }

    public boolean getIfStatManagerIsTracking() {
        return isTracking;
    }

    @Override
    public void onLocationFailed(String msg) {
        GBLog.important(TAG, "not located : time out");
        locationFailed();
    }

    /**
     * Only fixes with a known accuracy better than 5 km are used; Android reports 0.0 when a fix
     * has no accuracy. A rejected fix leaves the wait open until a better fix or the timeout
     * arrives.
     */
    @Override
    public void onLocationChanged(Location location) {
        GBLog.important(TAG, "Location changed");
        if (location.getAccuracy() < 5000.0F && location.getAccuracy() != 0) {

            mLat = location.getLatitude();
            mLng = location.getLongitude();
            GBLog.important(TAG, "Accuracy of position ok");
            trackLocation(location);
            setGotLocation(true);

            checkIfTokenAndLocationAreReadyForPing();

        }
    }

    /**
     * A failure still counts as a location result, with coordinates of 0,0. The ping then goes out
     * without lat/lng and reverseGeocode skips the lookup.
     */
    private void locationFailed() {
        GBLog.important(TAG, "location failed");
        mLat = 0;
        mLng = 0;
        setGotLocation(true);
        checkIfTokenAndLocationAreReadyForPing();
    }

    /**
     * permet de convertir latitude longitude en pays/ville. only en us.
     */
    private static void reverseGeocode() {
        mCountry = "";
        mCity = "";
        if ((mLng != 0) || (mLat != 0)) {
            Geocoder geocoder = new Geocoder(GBApplication.getAppContext(),
                    Locale.US);

            try {
                List<Address> adressList = geocoder.getFromLocation(mLat, mLng,
                        1);
                // The country code and city are taken from the first match. No match, a null list
                // or an IOException leaves both empty.
                if (adressList != null && adressList.size() != 0) {
                    mCountry = adressList.get(0).getCountryCode();
                    mCity = adressList.get(0).getLocality();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the device fields for the ping from preferences, the package manager, the build info
     * and the default locale. It must run before getHttpParamsObviZoPing, because
     * initAfterSendingRequest nulls these fields.
     */
    private static void setDeviceInfos() {
        if (sharedPreferences == null)
            return;

        setUdidAndDeviceToken();

        try {
            mBinaryVersion = String.valueOf(GBApplication.getAppContext().getPackageManager().getPackageInfo(
                    GBApplication.getAppContext().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            e.printStackTrace();
            mBinaryVersion = "10";
        }

        // The settings timestamp from DataManager is sent as the JSON version of the content.
        mJsonVersion = String.valueOf(DataManager.instance().getSettingsTimestamp());
        mOsVersion = android.os.Build.VERSION.RELEASE;
        mDeviceName = android.os.Build.MODEL;
        mLanguage = Locale.getDefault().getLanguage();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        // The "Z" pattern gives the RFC 822 offset, for example "+0100", which is sent as the
        // timezone.
        mTimezone = new SimpleDateFormat("Z", Locale.US).format(calendar
                .getTime());

        mPingType = sharedPreferences.getInt("pingType", 0);
    }

    /**
     * Stores the ping type for the next ping. Passing true also records the current version code,
     * which isAppUpgrade later compares against.
     */
    private void setPingType(int pingType, boolean updateAppVersionCode) {

        mPingType = pingType;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("pingType", pingType);
        if (updateAppVersionCode)
            editor.putInt("AppVersionCode", getAppVersionCode());
        editor.commit();
        GBLog.important(TAG, "pingType = " + String.valueOf(pingType));
    }

    /**
     * Returns 0 if the package cannot be found, so a later upgrade check would see any real
     * version as newer.
     */
    private int getAppVersionCode() {

        int appVersion = 0;
        try {
            appVersion = GBApplication.getAppContext().getPackageManager().getPackageInfo(
                    GBApplication.getAppContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        GBLog.d(TAG, "AppVersionCode = " + String.valueOf(appVersion));

        return appVersion;
    }


    /**
     * Lance le ping.
     */
    public static void doStatsPing() {


        if (GBApplication.isSandboxApp())
            return;


        new StatsManagerPingAsyncTask(new PingListener() {
            @Override
            public void onPingSuccessful() {
                GBLog.important(TAG, "pingSuccessful");
                getInstance().initAfterSendingRequest();
            }

            @Override
            public void onPingFailed() {
                GBLog.important(TAG, "ping Failed");
                mGotLocation = false;
                mGotToken = false;
            }
        }).execute();

    }

    /**
     * doInBackground gathers the device info, geocodes, posts the parameters and interprets the
     * first line of the response. onPostExecute then calls the listener on the main thread. Any
     * exception or a non-2xx status yields false.
     */
    public static class StatsManagerPingAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private PingListener listener = null;

        public StatsManagerPingAsyncTask(PingListener listener) {
            this.listener = listener;
        }

        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            GBLog.important(TAG, "stats process begins");
            setDeviceInfos();
            reverseGeocode();

            try {
                HttpResult result = GBNetworkManager.instance().post(
                        com.obvizo.v2.data.Settings.getStatsPingUrl(),
                        StatsManager.getHttpParamsObviZoPing()
                );

                if (!result.is2XX()) {
                    GBLog.w(TAG, "Impossible to submit POST request");
                    return false;
                }

                // Only the first line of the body is read. The server is expected to return its
                // JSON status on a single line.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(result.getDownloadStream()));

                String receivedString;
                try {
                    receivedString = bufferedReader.readLine();
                } finally {
                    bufferedReader.close();
                }

                GBLog.important(TAG, "String received : " + receivedString);
                return getResponseStatusBoolean(receivedString);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            GBLog.i(TAG, "PING onPostExecute result: " + result);

            if (listener != null) {
                if (result)
                    listener.onPingSuccessful();
                else
                    listener.onPingFailed();

            }
        }

    }


    public interface PingListener {
        void onPingSuccessful();

        void onPingFailed();
    }

    /**
     * Builds the POST parameters for the ping from the fields filled by setDeviceInfos and
     * reverseGeocode, plus the events JSON. The signature is the lower-case MD5 of secret, key and
     * method name. The loop after the map is only for logging: it URL-encodes a copy of each
     * value, shows nulls as empty, and leaves the returned map unchanged and unencoded.
     */
    public static Map<String, String> getHttpParamsObviZoPing() {

        Map<String, String> params = new HashMap<>();
        params.put("api_key", getWmApiKey());
        params.put("api_sig", getApiSigWithMethodName("obvizo.ping"));
        params.put("format", "json");
        params.put("method", "obvizo.ping");
        params.put("webzine_id", CommonConstants.APP_ID);
        params.put("udid", mUdid);
        params.put("token", mDeviceToken);
        params.put("platform", "android");
        params.put("binary_version", mBinaryVersion);
        params.put("json_version", mJsonVersion);
        if (isFromStore())
            params.put("fromStore", "1");
        else
            params.put("fromStore", "0");
        params.put("os_version", mOsVersion);
        params.put("device_name", mDeviceName);
        params.put("language", mLanguage);
        params.put("country", mCountry);
        params.put("city", mCity);
        // Coordinates are sent only when a location was obtained; 0,0 is treated as no location.
        if ((mLng != 0) || (mLat != 0)) {
            params.put("lat", String.valueOf(mLat));
            params.put("lng", String.valueOf(mLng));
        }
        params.put("timezone", mTimezone);
        params.put("ping_type", String.valueOf(mPingType));
        params.put("tablet", "0");


        // The user ID is added only when a valid logged-in API user exists.
        if (GBAppApiUser.instance().isValid()) {
            params.put("user_id", GBAppApiUser.instance().getGBUserId());
        }

        params.put("events", createEventsObject());


        try {

            if (!params.isEmpty()) {
                StringBuilder result = new StringBuilder();
                boolean first = true;

                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String value = entry.getValue() != null ? entry.getValue() : "";
                    // the signature is derived from the api secret, keep it out of the logs
                    if ("api_sig".equals(entry.getKey()))
                        value = "***";
                    value = URLEncoder.encode(value, "UTF-8");
                    if (first)
                        first = false;
                    else
                        result.append("&");

                    result.append(entry.getKey());
                    result.append("=");
                    result.append(value);

                }

                GBLog.bigStringImportant(TAG, result);
            }
        } catch (Exception e) {
            GBLog.e(TAG, "problem on loggin ping params");
        }


        return params;
    }

    /**
     * Serialises the saved counters as {"nb_launchs":[{"value":"3"}], ...}, plus a "page_view"
     * array built from the item list when it is not empty. session_time is the average seconds per
     * launch: 600,000 ms over 3 launches gives "200". A session count of 0 is treated as 1 to
     * avoid dividing by zero.
     */
    private static String createEventsObject() {

        ObjectMapper objectMapper = new ObjectMapper();

        ObjectNode events = objectMapper.createObjectNode();
        int nbsessions = getPreviousNBSessions();
        if (nbsessions == 0)
            nbsessions = 1;
        events.set("nb_launchs",
                getSimpleInformationValueFormatted(String.valueOf(nbsessions)));
        events.set("page_views",
                getSimpleInformationValueFormatted(String.valueOf(getPreviousPageViews())));
        events.set(
                "session_time",
                getSimpleInformationValueFormatted(String.valueOf(getPreviousSessionTime() / nbsessions / 1000)));

        events.set("nb_comments",
                getSimpleInformationValueFormatted(String.valueOf(getPreviousNBComments())));
        events.set("sharings",
                getSimpleInformationValueFormatted(String.valueOf(getPreviousNBSharing())));

        if (!(items.isEmpty())) {
            ArrayNode pageviews = JsonNodeFactory.instance.arrayNode();
            for (int i = 0; i < items.size(); i++) {
                pageviews.add(createPageViewItem(items.get(i)));
            }
            events.set("page_view", pageviews);
        }

        return events.toString();
    }

    /**
     * One JSON object per tracked item, with its identity, metadata and the four per-item
     * counters.
     */
    private static JsonNode createPageViewItem(GBItemForStats item) {

        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode pageview = objectMapper.createObjectNode();


        pageview.put("item_id", item.getGBItemId());
        pageview.put("section_id", item.getItemSectionId());
        pageview.put("titre", item.getGBItemTitle());
        pageview.put("url", item.getGBItemUrl());
        pageview.put("thumb_url", item.getGBItemThumbUrl());
        pageview.put("date", item.getGBItemDate());
        pageview.put("nb_vues", item.getItemNbViews());
        pageview.put("nb_sharings", item.getItemNbSharings());
        pageview.put("nb_favoris", item.getItemNbFavorites());
        pageview.put("nb_comments", item.getItemNbComments());

        return pageview;
    }


    /**
     * Wraps a single value in the one-element array-of-object shape that every counter in the
     * events JSON uses.
     */
    private static ArrayNode getSimpleInformationValueFormatted(
            String information) {

        ObjectNode value = JsonNodeFactory.instance.objectNode();
        value.put("value", information);

        ArrayNode array = JsonNodeFactory.instance.arrayNode();
        array.add(value);

        return array;
    }


    /**
     * Returns true when the installer package name contains the Play Store's package name. A null
     * installer, as with sideloaded builds, gives false.
     */
    private static boolean isFromStore() {

        Context c = GBApplication.getAppContext();
        String thisAppName = c.getPackageName();
        final String validInstaller = "com.android.vending";

        final String installer = c.getPackageManager()
                .getInstallerPackageName(thisAppName);

        if (installer != null && installer.contains(validInstaller)) {
            GBLog.important("FROMSTORE", "true");
            return true;
        } else {
            GBLog.important("FROMSTORE", "false");
            return false;
        }
    }


    /**
     * Records a detail view of an item in a section. A first view creates the entry. A repeat view
     * increments the existing entry, which the lookup removed, and appends it again, so it moves
     * to the end of the list. An analytics event is sent in both cases.
     */
    public void checkListAndAddItemForStats(GBItem item, String origin, String sectionId) {

        
        GBItemForStats existingItem = getItemIfItAlreadyExistInStatItemsList(item, sectionId);
        if (existingItem == null) {
            items.add(new GBItemForStats(item, sectionId, origin));
        } else {
            existingItem.addItemNbViews();
            items.add(existingItem);
        }
        
        getInstance().trackEvent("Item Detail View", "Did Appear", item.getTitle());

    }


    /**
     * Shares are always counted globally, but per-item counts change only for items already in the
     * list. A share of an item that was never viewed is not added.
     */
    public void trackItemShared(String itemId, String sectionId, String itemTitle) {
        trackSharing(itemTitle);
        GBItemForStats existingItem = getItemIfItAlreadyExistInStatItemsList(itemId, sectionId);
        if (existingItem != null) {
            existingItem.addItemNbSharings();
            items.add(existingItem);
        }
    }

    public void trackItemCommented(String itemId, String sectionId, String itemTitle) {
        trackComments(itemTitle);
        GBItemForStats existingItem = getItemIfItAlreadyExistInStatItemsList(itemId, sectionId);
        if (existingItem != null) {
            existingItem.addItemNbComments();
            items.add(existingItem);
        }
    }


    /**
     * Unlike shares and comments, a favourite of an unlisted item creates a new entry with one
     * favourite.
     */
    public void trackItemFavorite(GBItem item, String sectionId, String origin) {

        GBItemForStats existingItem = getItemIfItAlreadyExistInStatItemsList(item, sectionId);
        if (existingItem != null) {
            existingItem.addItemNbFavorites();
            items.add(existingItem);
        } else {
            existingItem = new GBItemForStats(item, sectionId, origin);
            existingItem.addItemNbFavorites();
            items.add(existingItem);
        }

    }

    /**
     * Finds the first entry with the same item ID and section ID and removes it from the list, so
     * callers must add it back. Returns null on an empty list or no match. The boolean flag stops
     * the loop right after the removal, before the shifted indices matter.
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(GBItem item, String sectionId) {
        GBLog.v(TAG, "checkItem");

        if (items.size() == 0)
            return null;

        GBItemForStats validItem = null;
        boolean searching = true;
        for (int i = 0; i < items.size() && searching; i++) {

            GBItemForStats localItem = items.get(i);
            
            if (localItem.getGBItemId().contentEquals(item.getId())
                    && localItem.getItemSectionId().contentEquals(sectionId)) {
                searching = false;
                items.remove(i);
                validItem = localItem;
            }
        }
        return validItem;
    }

    /**
     * Same lookup by plain item ID. It also removes the match, which every caller re-adds.
     */
    private GBItemForStats getItemIfItAlreadyExistInStatItemsList(String itemId, String sectionId) {
        GBLog.v(TAG, "checkItem");

        if (items.size() == 0)
            return null;

        GBItemForStats validItem = null;
        boolean searching = true;
        for (int i = 0; i < items.size() && searching; i++) {

            GBItemForStats localItem = items.get(i);
            if (localItem.getGBItemId().contentEquals(itemId) && localItem.getItemSectionId().contentEquals(sectionId)) {
                searching = false;
                items.remove(i);
                validItem = localItem;
            }
        }
        return validItem;
    }

    private static String getApiSigWithMethodName(String methodName) {

        return CryptoHelper.md5(getWmApiSecret() + getWmApiKey()
                + methodName).toLowerCase();
    }

    private static String getWmApiKey() {
        return GBApplication.getApiKey();
    }

    private static String getWmApiSecret() {
        return GBApplication.getApiSecretKey();
    }


    /**
     * Interprets the server reply. A null reply, a missing "stat" field or a "stat" of "fail"
     * count as failure. A "pingType" of "ok" resets the stored ping type to 0. Any other parsed
     * reply counts as success, and so does a reply that cannot be parsed as JSON.
     */
    private static boolean getResponseStatusBoolean(String result) {

        if (result != null) {
            ObjectMapper objectMapper = new ObjectMapper();
            JsonFactory factory = objectMapper.getFactory();
            JsonParser jsonParser;
            try {
                jsonParser = factory.createJsonParser(result);
                JsonNode rootNode = objectMapper.readTree(jsonParser);
                if (!rootNode.has("stat"))
                    return false;
                if (rootNode.get("stat").textValue().contentEquals("fail"))
                    return false;

                if (rootNode.has("pingType") && rootNode.get("pingType").textValue().contentEquals("ok")) {
                    initPingTypeAfterPingRequest();
                }

                return true;

            } catch (JsonParseException e) {
                e.printStackTrace();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }
        }

        return false;
    }

    /**
     * The token defaults to an empty string, so the ping sends an empty token when none was
     * stored.
     */
    private static void setUdidAndDeviceToken() {
        if (sharedPreferences != null) {
            mDeviceToken = sharedPreferences.getString(TOKEN, "");
            mUdid = sharedPreferences.getString("UDID", null);
        }
    }


    public long getTimeInBackground() {
        return mTimeInBackground;
    }


    /**
     * The entry point of the stats flow, to be called before any tracking. It marks initialisation
     * as complete, loads the tracker keys, resolves the push token, fixes the ping type and starts
     * the location lookup. The last two results together trigger the first ping.
     */
    public void initStats(Context context) {

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("AppWasKilled", false);
        editor.commit();

        initTrackers();
        initPush(context);
        initPingTypeForStats(context);
        getLocation();
    }

    /**
     * A missing key means a first install, type 1. A stored 0 becomes 2 if the version code grew
     * since it was recorded, and stays 0 otherwise. A stored 1 or 2 is kept until the server
     * confirms a ping, so an unacknowledged install or upgrade ping is reported again.
     */
    private void initPingTypeForStats(Context context) {
        if (!sharedPreferences.contains("pingType")) {
            getInstance().setPingType(1, true);
        } else if (sharedPreferences.getInt("pingType", 1) == 0) {
            if (isAppUpgrade(context)) {
                getInstance().setPingType(2, true);
            } else {
                getInstance().setPingType(0, false);
            }
        }
    }


    /**
     * Compares the current version code with the one saved by setPingType(…, true). With nothing
     * saved the stored value is 0, so any installed version counts as an upgrade.
     */
    private boolean isAppUpgrade(Context context) {

        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return sharedPreferences.getInt("AppVersionCode", 0) < version;
    }

    /**
     * Decides whether the token wait can end immediately. Sandbox apps and unregistered devices
     * proceed with an empty token, and a stored token is reused unless the app was upgraded.
     * Otherwise a registration is started and the ping waits for setDeviceToken.
     */
    private void initPush(Context context) {

        if (GBApplication.isSandboxApp() || sharedPreferences.getBoolean("deviceUnregistered", false)) {
            mDeviceToken = "";
            setGotPushToken(true);
        } else if (Utils.isStringValid(sharedPreferences.getString(TOKEN, "")) && !isAppUpgrade(context)) {
            GBLog.d(TAG, "PUSH: no registration");
            setGotPushToken(true);
        } else {
            setGotPushToken(false);
            getInstance().registerDeviceForPush(true);
        }
    }


    /**
     * Asks GCMRegistrationService to register. The pingServer extra is passed through to the
     * service.
     */
    public void registerDeviceForPush(boolean pingServer) {
        GBLog.important(TAG, "PUSH: registering");
        GBApplication.getAppContext().startService(new Intent(GBApplication.getAppContext(), GCMRegistrationService.class)
                .putExtra("register", true).putExtra("pingServer", pingServer)
                .putExtra("offline", false));
    }

    public void unregisterDeviceForPush() {
        GBLog.important(TAG, "PUSH: unregistering");
        GBApplication.getAppContext().startService(new Intent(GBApplication.getAppContext(), GCMRegistrationService.class)
                .putExtra("register", false).putExtra("offline", false));
    }

    /**
     * Delivers the push token result. Like a location result, it can release the pending ping once
     * both have arrived.
     */
    public void setDeviceToken(String deviceToken) {
        StatsManager.mDeviceToken = deviceToken;
        setGotPushToken(true);
        GBLog.important(TAG, "device token for push: " + StatsManager.mDeviceToken);
        checkIfTokenAndLocationAreReadyForPing();
    }


    /**
     * Clearing both flags before sending ensures that one pair of results produces exactly one
     * ping. A later ping needs a new location and token result.
     */
    private void checkIfTokenAndLocationAreReadyForPing() {
        if (mGotLocation && mGotToken) {
            mGotLocation = false;
            mGotToken = false;
            doStatsPing();
        }
    }

    /**
     * Reads the UDID straight from the preferences, so it works without getInstance. It returns
     * null until getInstance has generated and saved one.
     */
    public static String getDeviceUdid() {
        return GBApplication.getAppContext().getSharedPreferences(
                GBApplication.getSandboxDirPrefix()
                        + CommonConstants.STAT_SHARED_PREFERENCES,
                Context.MODE_PRIVATE).getString("UDID", null);

    }

}
