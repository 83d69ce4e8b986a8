// Stand-in for the Adjust SDK (attribution tracking), which cannot be had here.
package com.adjust.sdk;

/**
 * Stand-in for the Adjust SDK's event (see Adjust): it holds the event token.
 */
public class AdjustEvent {

    final String eventToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
