// Stand-in for Google Mobile Ads' legacy InterstitialAd (play-services-ads is not served by any
// registry). loadAd "loads" one local placeholder at once (onAdLoaded is posted to the main thread);
// show() opens a full-screen placeholder dialog (the app's icon and name) and reports onAdOpened,
// and closing it (the close mark or Back) reports onAdClosed. No network.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the Google class, nothing here ever reports onAdFailedToLoad, so a listener's failure
 * path never runs against this stub.
 */
public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * The Google class lets the ad unit id be set only once and throws on a second call; this stub
     * just overwrites it.
     */
    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * The request is ignored. The Google class throws when no ad unit id has been set, but this
     * stub loads without one.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Shows the loaded placeholder once; a later show() needs a new loadAd. */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "show() before the ad has loaded, unit " + adUnitId);
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdOpened();
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Dialog dialog = placeholderDialog((Activity) context);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    reportClosed();
                }
            });
            dialog.show();
        } else {
            // No window to show in: the placeholder closes at once.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    reportClosed();
                }
            });
        }
    }

    private void reportClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    private static Dialog placeholderDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(activity);
        icon.setImageResource(activity.getApplicationInfo().icon);
        content.addView(icon);
        TextView name = new TextView(activity);
        name.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        name.setTextColor(Color.WHITE);
        name.setGravity(Gravity.CENTER);
        content.addView(name);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        TextView close = new TextView(activity);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24f);
        close.setPadding(32, 32, 32, 32);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(root);
        return dialog;
    }
}
