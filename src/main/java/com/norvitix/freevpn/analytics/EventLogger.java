/*
 * Exposes a static logEvent that takes an event name, a key and a double value.
 */
package com.norvitix.freevpn.analytics;

import android.os.Bundle;

public class EventLogger {

    public static void logEvent(String event, String key, double value) {
        Bundle bundle = new Bundle();
    }
}
