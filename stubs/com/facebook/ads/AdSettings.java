// Stand-in for Facebook Audience Network's AdSettings (com.facebook.ads is not served by any
// registry). addTestDevice only records the device hash.
package com.facebook.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> TEST_DEVICES = Collections.synchronizedSet(new LinkedHashSet<String>());

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        TEST_DEVICES.add(deviceIdHash);
    }
}
