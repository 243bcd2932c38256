package com.fenleno.yourcleaner.device;

import android.app.Activity;
import android.graphics.Point;
import android.view.Display;

/**
 * Utility Class giving information about the display hardware
 */

public final class DisplayInfo {
    /**
     * Single shared instance; the constructor is private.
     */
    public static final DisplayInfo INSTANCE = new DisplayInfo();

    private DisplayInfo() {
    }

    /***
     * utility function to get the device display resolution
     * @param activity the base activity as the base context
     * @return "WIDTHxHEIGHT", or "N/A" if the size is not known
     */
    public final String getScreenResolution(Activity activity) {
        Point point = new Point();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // getRealSize reports the full display, including areas taken by system bars.
        display.getRealSize(point);
        int x = point.x;
        int y = point.y;
        // For example "1080x1920"; "N/A" if either side is not positive.
        return x > 0 && y > 0 ? x + "x" + y : "N/A";
    }
}
