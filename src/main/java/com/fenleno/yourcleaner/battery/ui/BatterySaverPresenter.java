/*
 * Drives the battery saver screen: it scans for items on a background thread, shows them on the
 * view, and then goes through the checked items one at a time, opening each app's system App info
 * page and passing its package to AccCleaner.handlePackage. onCreate starts the scan and routes
 * four message bus actions (accessibility enabled, next, stop, failed) to onReceive, which moves
 * the flow forward. startCleaning checks the selection and the overlay and accessibility
 * permissions before calling boostFirstItem, which works on index 0 of selectedItems and arms a 2
 * s watchdog. Every path ends in showResultScreen, which reports the selected count and calls
 * finish(). BatteryReceiver feeds battery level changes to the view while registered.
 */
package com.fenleno.yourcleaner.battery.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppActions;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.CleanBooster;
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.permission.PermissionHelper;
import com.fenleno.yourcleaner.base.ui.AccTipsActivity;
import com.fenleno.yourcleaner.battery.BatteryHelper;
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService;
import com.fenleno.yourcleaner.clean.acc.AccCleaner;
import com.fenleno.yourcleaner.clean.engine.CleanEngine;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.result.ResultActivity;
import com.matrix.framework.log.Logger;
import com.matrix.framework.message.MessageBus;
import com.matrix.framework.ui.activity.BasePresenter;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import org.jetbrains.anko.AnkoAsyncContext;
import org.jetbrains.anko.AsyncKt;

public final class BatterySaverPresenter extends BasePresenter<BatterySaverView> {
    /**
     * Set on the scan thread only after allItems holds the scan result; the 5 s delayed runnable
     * reads it to decide whether it may show the list itself.
     */
    private boolean ready;
    /**
     * Set by the 5 s delayed runnable and read by the scan thread after scanning. Together with
     * ready, it makes the list appear when the later of scan and delay completes: a 2 s scan is
     * shown at 5 s, an 8 s scan at 8 s.
     */
    private boolean delayPassed;

    /**
     * Full scan result from CleanEngine; null until the background scan returns.
     */
    private ArrayList<ScanItem> allItems;
    /**
     * Items still to be opened; boostFirstItem only reads index 0. Rebuilt from the checked
     * entries of allItems on each startCleaning call while allItems is non-null.
     */
    private ArrayList<ScanItem> selectedItems;

    /**
     * Size of selectedItems when cleaning began; it is only assigned in startCleaning, so it stays
     * the starting count for analytics and the result screen.
     */
    private int selectedCount;
    /**
     * Package whose App info page was opened last; the watchdog and the failure branch of
     * onReceive both reuse it.
     */
    private String currentPackage;

    private BatteryReceiver batteryReceiver;

    private final Activity activity;

    /**
     * Bound in the constructor to the constructing thread's Looper; the watchdog, the 600 ms step
     * and the delayed dismiss are all posted here.
     */
    private final Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the bus registrations; the scan itself runs on another thread, so onCreate
        // returns without waiting for it.
        initScanState();

        final BatterySaverPresenter presenter = this;

        // All four actions arrive at onReceive, which tells them apart by intent action, so a new
        // action here also needs a branch there.
        MessageBus.Companion.register(AppActions.Companion.getAccessibilityEnabled(), new StartCleaningReceiver(presenter));
        MessageBus.Companion.register(AppActions.Companion.getPowerBoostNext(), new NextBoostReceiver(presenter));
        MessageBus.Companion.register(AppActions.Companion.getPowerBoostStop(), new StoppedBoostReceiver(presenter));
        MessageBus.Companion.register(AppActions.Companion.getPowerBoostFailed(), new FailedBoostReceiver(presenter));
    }

    private void initScanState() {
        // Body of the doAsync block: runs on a background thread with the presenter reached
        // through Anko's async context.
        final class InitScanAction extends Lambda<Unit> implements Function1<AnkoAsyncContext<BatterySaverPresenter>, Unit> {
            @Override
            public Unit invoke(AnkoAsyncContext<BatterySaverPresenter> asyncContext) {
                init(asyncContext);
                return Unit.INSTANCE;
            }

            /**
             * Requests the 5 s delay first, then scans on this thread; since the scan can finish
             * before or after the delay, each side checks the other's flag.
             */
            public final void init(final AnkoAsyncContext<BatterySaverPresenter> asyncContext) {
                Intrinsics.checkParameterIsNotNull(asyncContext, "$receiver");

                final class ScanDelayAction extends Lambda<Unit> implements Function1<Handler, Unit> {
                    @Override
                    public Unit invoke(Handler mainHandler) {
                        schedule(mainHandler);
                        return Unit.INSTANCE;
                    }

                    public final void schedule(Handler mainHandler) {
                        Intrinsics.checkParameterIsNotNull(mainHandler, "$receiver");

                        // Checks ready before setting delayPassed; if the scan is not done yet,
                        // the scan thread later sees delayPassed and shows the list itself.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                if (ready) {
                                    final class ScanPresenterAction extends Lambda<Unit> implements Function1<BatterySaverPresenter, Unit> {
                                        @Override
                                        public Unit invoke(BatterySaverPresenter it) {
                                            scan(it);
                                            return Unit.INSTANCE;
                                        }

                                        public final void scan(BatterySaverPresenter it) {
                                            Intrinsics.checkParameterIsNotNull(it, "it");

                                            final class ShowListAction extends Lambda<Unit> implements Function1<BatterySaverView, Unit> {
                                                @Override
                                                public Unit invoke(BatterySaverView view) {
                                                    showItems(view);
                                                    return Unit.INSTANCE;
                                                }

                                                public final void showItems(BatterySaverView view) {
                                                    Intrinsics.checkParameterIsNotNull(view, "$receiver");
                                                    // ready is set only after allItems was assigned, so
                                                    // this check fails only if the scan itself returned
                                                    // null.
                                                    if (allItems == null) Intrinsics.throwNpe();
                                                    view.showScanItems(allItems);
                                                }

                                                ShowListAction() {
                                                    super(1);
                                                }
                                            }

                                            BatterySaverPresenter.this.withView(new ShowListAction());
                                        }

                                        ScanPresenterAction() {
                                            super(1);
                                        }
                                    }

                                    // Anko's uiThread runs the block on the main thread, and only
                                    // while the async context still reaches the presenter.
                                    AsyncKt.uiThread(asyncContext, new ScanPresenterAction());
                                }

                                // Set whether or not the list was shown here; when ready was still
                                // false, this flag is what lets the scan thread show the list
                                // later.
                                delayPassed = true;
                            }
                        }, 5000);
                    }

                    ScanDelayAction() {
                        super(1);
                    }
                }

                // Requesting the delay before the blocking scan lets the two run side by side
                // rather than add up.
                BatterySaverPresenter.this.withHandler(new ScanDelayAction());

                CleanEngine cleanEngine = new CleanEngine(CleanBooster.Companion.getContext());
                // Blocking call; it runs here because doAsync placed this block off the main
                // thread.
                allItems = cleanEngine.scan(true, true);

                // Must follow the allItems assignment: the delayed runnable treats ready as proof
                // that allItems is filled.
                ready = true;

                final class ScanIfDelayedAction extends Lambda<Unit> implements Function1<BatterySaverPresenter, Unit> {
                    @Override
                    public Unit invoke(BatterySaverPresenter it) {
                        scanIfDelayed(it);
                        return Unit.INSTANCE;
                    }

                    public final void scanIfDelayed(BatterySaverPresenter it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");

                        // False when the scan finished within 5 s; in that case the delayed
                        // runnable shows the list instead.
                        if (delayPassed) {
                            final class ShowListAction extends Lambda<Unit> implements Function1<BatterySaverView, Unit> {
                                @Override
                                public Unit invoke(BatterySaverView view) {
                                    showItems(view);
                                    return Unit.INSTANCE;
                                }

                                public final void showItems(BatterySaverView view) {
                                    Intrinsics.checkParameterIsNotNull(view, "$receiver");
                                    if (allItems == null) Intrinsics.throwNpe();
                                    view.showScanItems(allItems);
                                }

                                ShowListAction() {
                                    super(1);
                                }
                            }

                            BatterySaverPresenter.this.withView(new ShowListAction());
                        }
                    }

                    ScanIfDelayedAction() {
                        super(1);
                    }
                }

                AsyncKt.uiThread(asyncContext, new ScanIfDelayedAction());
            }

            InitScanAction() {
                super(1);
            }
        }

        // Null leaves doAsync's exception handler at its default.
        AsyncKt.doAsync(this, null, new InitScanAction());
    }

    /**
     * Android delivers the sticky ACTION_BATTERY_CHANGED broadcast on registration, so the view
     * gets a level at once and again on every change. Each call replaces batteryReceiver, so pair
     * each call with one unregisterBatteryReceiver on the same context.
     */
    public final void registerBatteryReceiver(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        batteryReceiver = new BatteryReceiver();
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Call only after registerBatteryReceiver; it removes the receiver stored by the latest
     * register call.
     */
    public final void unregisterBatteryReceiver(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        context.unregisterReceiver(batteryReceiver);
    }

    /**
     * The type extra tells AccTipsActivity the request comes from battery saver; once
     * accessibility is enabled, the bus action re-enters startCleaning through onReceive.
     */
    public final void openAccTips() {
        Intent intent = new Intent(activity, AccTipsActivity.class);
        intent.putExtra(AppConfig.INSTANCE.getTypeKey(), AppConfig.INSTANCE.getBatterySaverType());
        activity.startActivity(intent);
    }

    /**
     * Watchdog for one App info page: boostFirstItem posts it 2 s after opening a page, and
     * onReceive removes it on the next or stop actions. If it fires, it reports the current
     * package as failed over the bus and then calls boostFirstItem again, which opens whatever
     * item is at index 0 of selectedItems then.
     */
    private final Runnable daemonRunnable = new Runnable() {
        @Override
        public final void run() {
            Logger.Companion.debug("boostflow", "daemonRunnable");
            // Skips the failure message when no page has been opened yet.
            if (currentPackage != null) {
                MessageBus.Companion.send(AppActions.Companion.getPowerBoostFailed(),
                        PowerBoostService.Companion.getExtraPackageName(), currentPackage);
            }
            boostFirstItem();
        }
    };

    /**
     * Also re-entered from onReceive when accessibility is turned on, so the selection and every
     * permission check run again on each attempt.
     */
    public final void startCleaning() {
        ArrayList<ScanItem> checkedItems;
        // Example: five scanned items with two checked give a new two-item selectedItems. If
        // allItems is still null because the scan has not returned, the previous selectedItems is
        // kept.
        if (allItems != null) {
            checkedItems = new ArrayList<>();
            for (ScanItem item : allItems) {
                if (item.isChecked()) {
                    checkedItems.add(item);
                }
            }
        } else {
            checkedItems = null;
        }
        if (checkedItems != null) {
            selectedItems = checkedItems;
        }
        // An empty or missing selection stops here with a toast, before any analytics or
        // permission prompt.
        if (selectedItems == null || selectedItems.size() <= 0) {
            Toast.makeText(CleanBooster.Companion.getContext(), activity.getString(R.string.clean_no_selected_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryClickExtend());
        // On Android 7.0 and later the overlay permission comes first; the background poll only
        // records when it is granted and does not resume cleaning, so startCleaning must be called
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !PermissionHelper.instance.hasOverlayPermission(CleanBooster.Companion.getContext())) {
            pollAccessibilityEnabled();
            PermissionHelper.instance.openOverlaySettings(activity);
            return;
        }

        // Without the accessibility service the flow stops here; the enabled action later
        // re-enters this method.
        if (!PermissionHelper.instance.isAccessibilityServiceEnabled()) {
            openAccTips();
            return;
        }

        // The view switches to its cleaning display only after both permission checks have passed.
        withView(ConfirmAction.INSTANCE);

        if (selectedItems != null) {
            // Captured before any item is processed; this is the count the result screen reports.
            selectedCount = selectedItems.size();
            BatteryHelper.Companion.getInstance(activity).prepare(selectedItems);
        }

        boostFirstItem();
    }

    /**
     * Opens the App info page of the item at index 0 through the action below, or ends the flow
     * with the result screen once no items remain. Called from startCleaning, from the 600 ms step
     * after a next action, and from the watchdog.
     */
    private final void boostFirstItem() {

        if (selectedItems == null || selectedItems.size() <= 0) {
            showResultScreen();
            return;
        }

        // Turns the shared boosting flag on only if it is off; a stop action clears it, after
        // which the action below does nothing.
        PowerBoostService.Companion.getBoosting().compareAndSet(false, true);

        BatteryHelper batteryHelper = BatteryHelper.Companion.getInstance(activity);
        // Captured now for BatteryHelper.boost, while the action re-reads index 0 at the time it
        // runs.
        ScanItem item = selectedItems.get(0);

        final class BoostFirstItemAction extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                invokeBoost();
                return Unit.INSTANCE;
            }

            /**
             * Order matters: currentPackage is set before the watchdog can fire, pageHandled is
             * reset before the page opens, and the 2 s watchdog is posted before AccCleaner is
             * given the package.
             */
            public final void invokeBoost() {
                // A stop that arrives after boost was called cancels the step here.
                if (!PowerBoostService.Companion.getBoosting().get()) {
                    return;
                }
                String packageName = selectedItems.get(0).getPackageName();
                if (packageName == null) Intrinsics.throwNpe();
                currentPackage = packageName;

                Intent intent = createAppDetailsIntent(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Reset before startActivity so the flag starts false for the page about to open.
                PowerBoostService.Companion.getPageHandled().set(false);

                activity.startActivity(intent);

                // onReceive removes it on next or stop; otherwise it fires 2 s after the page was
                // opened.
                handler.postDelayed(daemonRunnable, 2000);

                AccCleaner cleaner = AccCleaner.Companion.getInstance();
                if (currentPackage == null) Intrinsics.throwNpe();
                cleaner.handlePackage(currentPackage);
            }

            BoostFirstItemAction() {
                super(0);
            }
        }

        final BoostFirstItemAction action = new BoostFirstItemAction();

        if (selectedItems == null) Intrinsics.throwNpe();
        // The item and the remaining count go to BatteryHelper.boost with the action; the action
        // runs only if boost invokes it.
        batteryHelper.boost(item, action, selectedItems.size());
    }

    /**
     * End of every path: no items left, a stop action, or a next action with nothing remaining.
     */
    private final void showResultScreen() {
        Logger.Companion.debug("boostflow", "skip2Result");
        // CLEAR_TOP with SINGLE_TOP returns to the existing battery saver activity, closing
        // whatever sits above it in its back stack, and hands it this intent instead of creating a
        // new instance.
        Intent main = new Intent(activity, BatterySaverActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(main);

        // Example: three items selected give the clean-some event and a size extra of 3, however
        // many pages were actually handled.
        if (selectedCount > 0) {
            AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryCleanSome());
        } else {
            AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryNoClean());
        }

        Intent intent = new Intent(activity, ResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(AppConfig.INSTANCE.getTypeKey(), AppConfig.INSTANCE.getBatterySaverType());
        intent.putExtra(AppConfig.INSTANCE.getSizeKey(), (long) selectedCount);
        activity.startActivity(intent);

        // The result screen is started before finish(); the dismissal below is still posted
        // afterwards.
        finish();

        // Runs 2 s later on the presenter's handler and dismisses the BatteryHelper only if it is
        // still showing.
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                if (BatteryHelper.Companion.getInstance(activity).isShowing()) {
                    BatteryHelper.Companion.getInstance(activity).dismiss();
                }
            }
        }, 2000);
    }

    /**
     * Example: pkg "com.example.app" gives the data URI "package:com.example.app", which the
     * system settings app opens as that app's App info page.
     */
    private final Intent createAppDetailsIntent(String pkg) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", pkg, null);
        intent.setData(uri);
        return intent;
    }

    /**
     * Shared entry for the four bus actions registered in onCreate; any other action matches no
     * branch and is ignored.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");
        String action = intent.getAction();
        // Accessibility was just turned on: the whole flow restarts, selection and permission
        // checks included.
        if (Intrinsics.areEqual(action, AppActions.Companion.getAccessibilityEnabled())) {
            AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryGetAcc());
            startCleaning();
            return;
        }

        // An item finished: the watchdog is cancelled and, if items remain, the next one opens
        // after 600 ms. selectedItems must be non-null here, which holds once startCleaning has
        // passed its empty check.
        if (Intrinsics.areEqual(action, AppActions.Companion.getPowerBoostNext())) {
            Logger.Companion.debug("boostflow", "POWER_BOOST_NEXT");
            handler.removeCallbacks(daemonRunnable);
            if (selectedItems.size() > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        Logger.Companion.debug("boostflow", "postDelayed boostNext");
                        boostFirstItem();
                    }
                }, 600);

            } else {
                showResultScreen();
            }
            return;
        }

        // Retries the same package with AccCleaner without reopening its page; the watchdog also
        // sends this action just before it reopens index 0.
        if (Intrinsics.areEqual(action, AppActions.Companion.getPowerBoostFailed())) {
            Logger.Companion.debug("boostflow", "POWER_BOOST_FAILED " + currentPackage);
            // TextUtils.isEmpty is true for null and for an empty string, so neither reaches
            // AccCleaner.
            if (!TextUtils.isEmpty(currentPackage)) {
                AccCleaner cleaner = AccCleaner.Companion.getInstance();
                if (currentPackage == null) Intrinsics.throwNpe();
                cleaner.handlePackage(currentPackage);
            }
            return;
        }

        // Clearing the boosting flag first makes a pending boost action return without opening a
        // page.
        if (Intrinsics.areEqual(action, AppActions.Companion.getPowerBoostStop())) {
            PowerBoostService.Companion.getBoosting().compareAndSet(true, false);
            handler.removeCallbacks(daemonRunnable);
            showResultScreen();
            return;
        }
    }

    /**
     * Polls the overlay permission on a background thread while the user is in the overlay
     * settings, and records an analytics event when it appears; it does not restart cleaning.
     */
    private final void pollAccessibilityEnabled() {
        AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryShowOverlayTips());

        final class PollAccessibilityAction extends Lambda<Unit> implements Function1<AnkoAsyncContext<BatterySaverPresenter>, Unit> {
            @Override
            public Unit invoke(AnkoAsyncContext<BatterySaverPresenter> asyncContext) {
                poll(asyncContext);
                return Unit.INSTANCE;
            }

            public final void poll(final AnkoAsyncContext<BatterySaverPresenter> asyncContext) {
                // The try/catch lets the checked InterruptedException from Thread.sleep leave
                // invoke, which declares no checked exceptions.
                try {
                    Intrinsics.checkParameterIsNotNull(asyncContext, "$receiver");

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        return;
                    }

                    // checks every 300 ms, at most 400 times
                    for (long waited = 0L; waited < 120000L; waited += 300L) {
                        // Example: granted 1 s in, it is seen on the fifth check, at about 1.2 s;
                        // if never granted, the loop ends after 120 s with no event.
                        if (PermissionHelper.instance.hasOverlayPermission(activity)) {
                            AnalyticsManager.Companion.getInstance().trackEvent(EventNames.instance.getBatteryGetOverlay());
                            break;
                        }

                        Thread.sleep(300);
                    }
                } catch (Throwable th) {
                    throw rethrow(th);
                }
            }

            // Rethrows any throwable unchanged, checked or not
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }

            PollAccessibilityAction() {
                super(1);
            }
        }

        AsyncKt.doAsync(this, null, new PollAccessibilityAction());
    }

    /**
     * Must run on a thread with a Looper, normally the main thread, because the handler is bound
     * to Looper.myLooper() and the watchdog, the 600 ms step and the delayed dismiss run there.
     */
    public BatterySaverPresenter(BatterySaverView view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "callback");

        // Used to start every screen, read strings, check permissions and look up BatteryHelper.
        activity = view.getActivity();

        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Intrinsics.checkParameterIsNotNull(msg, "msg");
                Logger.Companion.debug("hibernate", "handleMessage  msg.what-->" + msg.what);
                // Message 0 shows the scan list; other codes are only logged.
                if (msg.what == 0) {
                    final class ShowScanItemsAction extends Lambda<Unit> implements Function1<BatterySaverView, Unit> {
                        @Override
                        public Unit invoke(BatterySaverView view) {
                            showItems(view);
                            return Unit.INSTANCE;
                        }

                        public final void showItems(BatterySaverView view) {
                            Intrinsics.checkParameterIsNotNull(view, "$receiver");
                            if (allItems == null) Intrinsics.throwNpe();
                            view.showScanItems(allItems);
                        }

                        ShowScanItemsAction() {
                            super(1);
                        }
                    }

                    BatterySaverPresenter.this.withView(new ShowScanItemsAction());
                }
            }
        };
    }

    /**
     * Unregisters the same four action and handler pairs that onCreate registered, before the base
     * class is destroyed (not on stop: the flow itself opens App info pages, which stop the host).
     */
    @Override
    public void onDestroy() {
        final BatterySaverPresenter presenter = this;
        MessageBus.Companion.unregister(AppActions.Companion.getAccessibilityEnabled(), new StartCleaningReceiver(presenter));
        MessageBus.Companion.unregister(AppActions.Companion.getPowerBoostNext(), new NextBoostReceiver(presenter));
        MessageBus.Companion.unregister(AppActions.Companion.getPowerBoostStop(), new StoppedBoostReceiver(presenter));
        MessageBus.Companion.unregister(AppActions.Companion.getPowerBoostFailed(), new FailedBoostReceiver(presenter));
        super.onDestroy();
    }

    /**
     * Registered only between registerBatteryReceiver and unregisterBatteryReceiver; forwards each
     * battery change to the view.
     */
    public final class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent yields a null action, which does not match, so it is ignored.
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, Intent.ACTION_BATTERY_CHANGED)) {
                // Passes the raw level extra unchanged, without the scale extra; a missing extra
                // gives 0.
                int level = intent.getIntExtra("level", 0);
                BatterySaverPresenter.this.withView(new BatteryLevelAction(level));
            }
        }
    }

    // Bound references to onReceive; equal references let the bus match them on unregister
    private static final class StartCleaningReceiver extends FunctionReference implements Function2 {
        /**
         * Arity 2 matches onReceive(Context, Intent); the presenter becomes the bound receiver
         * that calls are forwarded to.
         */
        StartCleaningReceiver(BatterySaverPresenter presenter) {
            super(2, presenter);
        }

        /**
         * The bus calls this untyped entry; the casts throw ClassCastException if it passes
         * anything other than a Context and an Intent.
         */
        @Override
        public Object invoke(Object context, Object intent) {
            receive((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        public final void receive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "p1");
            Intrinsics.checkParameterIsNotNull(intent, "p2");
            ((BatterySaverPresenter) receiver).onReceive(context, intent);
        }

        /**
         * Owner, name and signature describe onReceive for Kotlin reflection, and
         * FunctionReference compares them, together with the bound presenter, for equality.
         */
        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(BatterySaverPresenter.class);
        }

        @Override
        public final String getName() {
            return "onReceive";
        }

        @Override
        public final String getSignature() {
            return "onReceive(Landroid/content/Context;Landroid/content/Intent;)V";
        }
    }

    private static final class NextBoostReceiver extends FunctionReference implements Function2 {
        /**
         * Registered for the power boost next action; it forwards to onReceive in the same way as
         * StartCleaningReceiver.
         */
        NextBoostReceiver(BatterySaverPresenter presenter) {
            super(2, presenter);
        }

        @Override
        public Object invoke(Object context, Object intent) {
            receive((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        public final void receive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "p1");
            Intrinsics.checkParameterIsNotNull(intent, "p2");
            ((BatterySaverPresenter) receiver).onReceive(context, intent);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(BatterySaverPresenter.class);
        }

        @Override
        public final String getName() {
            return "onReceive";
        }

        @Override
        public final String getSignature() {
            return "onReceive(Landroid/content/Context;Landroid/content/Intent;)V";
        }
    }

    private static final class StoppedBoostReceiver extends FunctionReference implements Function2 {
        /**
         * Registered for the power boost stop action; it forwards to onReceive in the same way.
         */
        StoppedBoostReceiver(BatterySaverPresenter presenter) {
            super(2, presenter);
        }

        @Override
        public Object invoke(Object context, Object intent) {
            receive((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        public final void receive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "p1");
            Intrinsics.checkParameterIsNotNull(intent, "p2");
            ((BatterySaverPresenter) receiver).onReceive(context, intent);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(BatterySaverPresenter.class);
        }

        @Override
        public final String getName() {
            return "onReceive";
        }

        @Override
        public final String getSignature() {
            return "onReceive(Landroid/content/Context;Landroid/content/Intent;)V";
        }
    }

    private static final class FailedBoostReceiver extends FunctionReference implements Function2 {
        /**
         * Registered for the power boost failed action, which the watchdog also sends; it forwards
         * to onReceive in the same way.
         */
        FailedBoostReceiver(BatterySaverPresenter presenter) {
            super(2, presenter);
        }

        @Override
        public Object invoke(Object context, Object intent) {
            receive((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        public final void receive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "p1");
            Intrinsics.checkParameterIsNotNull(intent, "p2");
            ((BatterySaverPresenter) receiver).onReceive(context, intent);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(BatterySaverPresenter.class);
        }

        @Override
        public final String getName() {
            return "onReceive";
        }

        @Override
        public final String getSignature() {
            return "onReceive(Landroid/content/Context;Landroid/content/Intent;)V";
        }
    }
}
