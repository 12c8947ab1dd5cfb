/* Stand-in for Google Analytics v3 (not served by any registry): records nothing; written from this app's call sites only. */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
    }
}
