/*
 * Presents RAM and storage usage on the home screen and reacts to open-feature broadcasts by
 * launching the booster or battery saver screen. onCreate caches total RAM and storage with their
 * formatted strings and registers a bound reference to onReceive on the message bus, which
 * onDestroy unregisters with an equal reference. refreshUsage computes used amounts against those
 * cached totals and pushes ratios and labels to the MainView, so it depends on onCreate having run
 * first. Each onStart loads a new banner when ads are enabled, and attachAd later shows whichever
 * banner was loaded last.
 */
package com.fenleno.yourcleaner.home.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.BoostActions;
import com.fenleno.yourcleaner.base.CleanBooster;
import com.fenleno.yourcleaner.base.ad.banner.AdBanner;
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.ad.AdConfig;
import com.fenleno.yourcleaner.base.permission.SizeFormatter;
import com.fenleno.yourcleaner.base.permission.StorageInfo;
import com.fenleno.yourcleaner.battery.ui.BatterySaverActivity;
import com.fenleno.yourcleaner.boost.memory.ui.PhoneBoostActivity;
import com.matrix.framework.message.MessageBus;
import com.matrix.framework.ui.activity.BasePresenter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

public final class MainPresenter extends BasePresenter<MainView> {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These totals are reused by every refreshUsage call; getStorageSize(true) supplies the
        // total and getStorageSize(false) the amount subtracted from it there.
        storageTotal = StorageInfo.INSTANCE.getStorageSize(true);
        ramTotal = StorageInfo.INSTANCE.getTotalRam();
        storageTotalStr = SizeFormatter.INSTANCE.format(storageTotal);
        ramTotalStr = SizeFormatter.INSTANCE.format(ramTotal);
        MessageBus.INSTANCE.register(BoostActions.INSTANCE.getActionOpenFeature(), new RegisterReceiverRef(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        this.initAd();
    }

    @Override
    public void onDestroy() {
        // A new reference is built here, but FunctionReference equality compares name, signature,
        // owner and bound presenter, so it equals the one registered in onCreate.
        MessageBus.INSTANCE.unregister(BoostActions.INSTANCE.getActionOpenFeature(), new RegisterReceiverRef(this));
        super.onDestroy();
    }


    @Override
    protected void onReceive(Context context, Intent intent) {
        // Intrinsics.areEqual is null-safe, so an intent with no action or no type extra simply
        // matches nothing.
        if (Intrinsics.areEqual(intent.getAction(), BoostActions.INSTANCE.getActionOpenFeature())) {
            String type = intent.getStringExtra(AppConfig.INSTANCE.getTypeKey());
            // Any type other than booster or battery saver is ignored; each matching case logs its
            // usage event before starting the activity.
            if (Intrinsics.areEqual(type, AppConfig.INSTANCE.getBoosterType())) {
                AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBoosterGetUsage());
                // The launching activity comes from the view's fragment.
                FragmentActivity activity = this.callback.getFragment().getActivity();
                Intent boostIntent = new Intent(activity, PhoneBoostActivity.class);
                activity.startActivity(boostIntent);
            } else if (Intrinsics.areEqual(type, AppConfig.INSTANCE.getBatterySaverType())) {
                AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryGetUsage());
                FragmentActivity activity = this.callback.getFragment().getActivity();
                Intent batteryIntent = new Intent(activity, BatterySaverActivity.class);
                activity.startActivity(batteryIntent);
            }

        }
    }

    public final void refreshUsage() {
        // Used RAM is the total minus what is currently available; for example, 4,000,000,000
        // total and 1,000,000,000 available gives 3,000,000,000 used.
        final long ramUsed = this.ramTotal - StorageInfo.INSTANCE.getAvailableRam(CleanBooster.Companion.getAppContext());
        final String ramUsedStr = SizeFormatter.INSTANCE.format(ramUsed);
        this.withView(view -> {
            // Casting to float before dividing avoids long division, which would give 0 for any
            // partial use; the example above yields 0.75.
            view.updateRam((float) ramUsed / ramTotal, ramUsedStr, ramTotalStr);
            // Returns Unit.INSTANCE to satisfy the Kotlin function type that withView takes.
            return Unit.INSTANCE;
        });
        // Storage follows the same pattern, subtracting the current getStorageSize(false) value
        // from the total cached in onCreate.
        final long storageUsed = this.storageTotal - StorageInfo.INSTANCE.getStorageSize(false);
        final String storageUsedStr = SizeFormatter.INSTANCE.format(storageUsed);
        this.withView(view -> {
            view.updateStorage((float) storageUsed / storageTotal, storageUsedStr, storageTotalStr);
            return Unit.INSTANCE;
        });
    }

    private final void initAd() {
        // A fresh AdBanner replaces the previous one on every start while ads are enabled; when
        // they are disabled, the field keeps whatever an earlier start loaded.
        if (AdConfig.Companion.getInstance().isAdEnabled()) {
            Context context = this.callback.getFragment().getContext();
            this.adBanner = new AdBanner(context);
            this.adBanner.load();
        }

    }

    public final void attachAd(Context context, ViewGroup viewGroup) {
        // Until an onStart has loaded a banner, adBanner is null and nothing is shown.
        if (this.adBanner != null) {
            this.adBanner.show(context, viewGroup);
        }

    }

    public MainPresenter(MainView callback) {
        super(callback);
        // The view is also kept in a typed field so the presenter can reach getFragment for
        // launching activities and for the ad context.
        this.callback = callback;
    }

    /** Bound reference to {@link #onReceive} handed to the message bus. */
    private static final class RegisterReceiverRef extends FunctionReference implements Function2 {

        /**
         * Arity 2 with the presenter as bound receiver; invoke reads it back through the inherited
         * receiver field.
         */
        RegisterReceiverRef(MainPresenter presenter) {
            super(2, presenter);
        }

        /**
         * Casts the bus's two arguments to Context and Intent and forwards them to the bound
         * presenter.
         */
        @Override
        public Object invoke(Object context, Object intent) {
            ((MainPresenter) this.receiver).onReceive((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        /**
         * Owner, name and signature take part in FunctionReference equality and reflection, so
         * together they must describe onReceive exactly.
         */
        @Override
        public KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(MainPresenter.class);
        }

        @Override
        public String getName() {
            return "onReceive";
        }

        @Override
        public String getSignature() {
            return "onReceive(Landroid/content/Context;Landroid/content/Intent;)V";
        }
    }

    /**
     * Last loaded banner, or null until an onStart with ads enabled loads one.
     */
    private AdBanner adBanner;
    private long storageTotal;
    private long ramTotal;
    private String storageTotalStr;
    private String ramTotalStr;
    private final MainView callback;
}
