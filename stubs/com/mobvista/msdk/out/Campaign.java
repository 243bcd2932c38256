// Stand-in for the MobVista SDK's native-ad Campaign (the ad SDK is not served by any registry).
// A plain value object; MvNativeHandler fills it with one local placeholder ad.
package com.mobvista.msdk.out;

public class Campaign {
    private final String appName;
    private final String appDesc;
    private final String imageUrl;
    private final String iconUrl;

    public Campaign(String appName, String appDesc, String imageUrl, String iconUrl) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.imageUrl = imageUrl;
        this.iconUrl = iconUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    /** Large image; a local android.resource:// URI in this stand-in. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** Icon; a local android.resource:// URI in this stand-in. */
    public String getIconUrl() {
        return iconUrl;
    }
}
