// Stand-in for the Adjust SDK (attribution tracking), which cannot be had here.
package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK (attribution tracking, an outside service that cannot be had here).
 * Events are accepted and sent nowhere.
 */
public class Adjust {

    /**
     * This stub sends nothing, unlike the Adjust SDK, which reports the event.
     */
    public static void trackEvent(AdjustEvent event) {
    }
}
