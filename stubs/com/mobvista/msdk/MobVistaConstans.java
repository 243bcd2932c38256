// Stand-in for the MobVista SDK's MobVistaConstans (the ad SDK is not served by any registry).
// Holds the one flag the app sets and the property key MvNativeHandler reads.
package com.mobvista.msdk;

public final class MobVistaConstans {
    /** Property key for the ad unit id in a MvNativeHandler properties map. */
    public static final String PROPERTIES_UNIT_ID = "unit_id";

    /** Set by the app once the SDK is initialised; the local stand-in only keeps the value. */
    public static volatile boolean NATIVE_SHOW_LOADINGPAGER = false;

    private MobVistaConstans() {
    }
}
