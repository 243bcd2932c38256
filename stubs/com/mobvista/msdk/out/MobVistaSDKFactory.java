// Stand-in for the MobVista SDK's MobVistaSDKFactory (the ad SDK is not served by any registry).
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public final class MobVistaSDKFactory {
    private static final MobVistaSDK SDK = new MobVistaSDK();

    private MobVistaSDKFactory() {
    }

    /** Returns the one process-wide SDK object. */
    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
