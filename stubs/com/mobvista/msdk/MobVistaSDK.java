// Stand-in for the MobVista SDK object returned by MobVistaSDKFactory (the ad SDK is not served by
// any registry). It keeps the configuration it is given; nothing goes to the network.
package com.mobvista.msdk;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MobVistaSDK {
    static final String KEY_APP_ID = "appId";
    static final String KEY_APP_KEY = "appKey";

    private volatile Map<String, String> config = Collections.emptyMap();
    private volatile Context context;

    /** Builds the configuration map that init(...) takes. */
    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Stores the configuration and the application context. */
    public void init(Map<String, String> map, Context context) {
        this.config = map == null ? Collections.<String, String>emptyMap() : new HashMap<>(map);
        this.context = context == null ? null : context.getApplicationContext();
    }
}
