// Stand-in for the MobVista SDK's MvNativeHandler (the ad SDK is not served by any registry).
// load() answers one local placeholder Campaign (the app's own name and launcher icon, no network),
// delivered on the main thread; registerView makes a click on the view report onAdClick.
package com.mobvista.msdk.out;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mobvista.msdk.MobVistaConstans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    /** Receives the results of load() and the clicks on registered views. */
    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);
    }

    private final Map<String, Object> properties;
    private final Context context;
    private final List<View> registeredViews = new ArrayList<>();
    private volatile NativeAdListener listener;
    private volatile boolean released;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties == null
                ? Collections.<String, Object>emptyMap() : new HashMap<>(properties);
        this.context = context;
    }

    /** Properties for a native ad of the given unit. */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> map = new HashMap<>();
        map.put(MobVistaConstans.PROPERTIES_UNIT_ID, unitId);
        return map;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Loads one local placeholder campaign; the listener hears about it on the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NativeAdListener current = listener;
                if (current == null) {
                    return;
                }
                if (released) {
                    current.onAdLoadError("handler released");
                    return;
                }
                List<Campaign> campaigns = new ArrayList<>();
                campaigns.add(placeholderCampaign());
                current.onAdLoaded(campaigns, 1);
            }
        });
    }

    /** A click on the view reports onAdClick(campaign) until release(). */
    public void registerView(View view, final Campaign campaign) {
        if (view == null || released) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdListener current = listener;
                if (current != null && !released) {
                    current.onAdClick(campaign);
                }
            }
        });
        synchronized (registeredViews) {
            registeredViews.add(view);
        }
    }

    /** Detaches the registered views and drops the listener. */
    public void release() {
        released = true;
        listener = null;
        synchronized (registeredViews) {
            for (View view : registeredViews) {
                view.setOnClickListener(null);
            }
            registeredViews.clear();
        }
    }

    private Campaign placeholderCampaign() {
        String packageName = context.getPackageName();
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        String icon = "android.resource://" + packageName + "/mipmap/ic_launcher";
        Object unitId = properties.get(MobVistaConstans.PROPERTIES_UNIT_ID);
        String desc = unitId == null ? "Local placeholder ad" : "Local placeholder ad (" + unitId + ")";
        return new Campaign(label.toString(), desc, icon, icon);
    }
}
