package com.obvizo.v2.core.geopush;

import com.obvizo.v2.GBApplication;
import com.obvizo.v2.core.common.utils.DiskCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The geopushes last fetched with the geofences, kept on disk so the cached areas and a later
 * transition still find them.
 */
public class GeopushManager {

    private static final String CACHE_KEY = "geopushes";

    private static GeopushManager sInstance;

    private DiskCache mCache = new DiskCache(GBApplication.getSandboxDirPrefix() + "geopush");
    private List<Geopush> mGeopushes;

    private GeopushManager() {
        // A cache that holds nothing gives an empty list, so the lookups never meet null.
        mGeopushes = (List<Geopush>) mCache.getObject(CACHE_KEY);
        if (mGeopushes == null) {
            mGeopushes = new ArrayList<Geopush>();
        }
    }

    /**
     * Synchronized because the loader and handler services call in from their own worker threads.
     */
    public static synchronized GeopushManager getInstance() {
        if (sInstance == null) {
            sInstance = new GeopushManager();
        }
        return sInstance;
    }

    public synchronized void setAndSaveGeopushes(List<Geopush> geopushes) {
        // The list is kept as given, not copied, so the caller must not change it afterwards.
        mGeopushes = geopushes;
        mCache.saveObject(geopushes, CACHE_KEY);
    }

    /** The geopushes of the area; empty when it has none. */
    public synchronized List<Geopush> getGeopushesByAreaId(String areaId) {
        List<Geopush> geopushes = new ArrayList<Geopush>();
        for (Geopush geopush : mGeopushes) {
            // optString never yields null ids, so a null areaId matches nothing.
            if (geopush.getAreaId().equals(areaId)) {
                geopushes.add(geopush);
            }
        }
        return geopushes;
    }

    /** The geopush whose id is the geofence request id; null when unknown. */
    public synchronized Geopush getGeopushById(String id) {
        for (Geopush geopush : mGeopushes) {
            if (geopush.getId().equals(id)) {
                return geopush;
            }
        }
        return null;
    }
}
