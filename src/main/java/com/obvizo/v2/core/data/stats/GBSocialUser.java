package com.obvizo.v2.core.data.stats;

/**
 * A user signed in to a social service; StatsManager keeps one per service, by service name.
 */
public class GBSocialUser {

    /**
     * These exact strings are the keys users are kept by. Another spelling makes a separate entry.
     */
    public static final String SERVICE_TYPE_FACEBOOK = "facebook";
    public static final String SERVICE_TYPE_TWITTER = "twitter";
}
