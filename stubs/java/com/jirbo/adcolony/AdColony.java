// Stand-in for the AdColony SDK written for this project: no ad network; it remembers the zones it
// was configured with so the app's ad code runs.
package com.jirbo.adcolony;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class AdColony {
    private static final Set<String> zones = new HashSet<>();
    private static boolean configured;

    private AdColony() {
    }

    public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
        configured = true;
    }

    public static boolean isConfigured() {
        return configured;
    }

    /** "active" for a zone given to configure, else "unknown". */
    public static String statusForZone(String zoneId) {
        return zones.contains(zoneId) ? "active" : "unknown";
    }

    /** Nothing plays in the background here, so resume and pause have nothing to do. */
    public static void resume(Activity activity) {
    }

    public static void pause() {
    }
}
