/*
 * Scans running processes on a background thread, keeps them as one selectable group, and boosts
 * the selected ones. After scanProcesses completes with results, mProcessAppList and
 * mTypeResultList are filled and the view is drawn through withView actions; their accessors throw
 * until then. startBoost snapshots the selected items into boostList and checks the accessibility
 * and overlay permissions. It then either cleans everything through the CleanEngine, or installs a
 * MemoryBoostManager listener that boosts apps one at a time: open the head app's details page,
 * drop it from boostList, kill its process, wait 2 s. MessageBus actions reach onReceive, which
 * advances the queue, stops it, kills a named package or starts the listener path.
 */
package com.fenleno.yourcleaner.boost.memory.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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

import com.fenleno.yourcleaner.R;
import com.fenleno.yourcleaner.base.AppActions;
import com.fenleno.yourcleaner.base.AppConfig;
import com.fenleno.yourcleaner.base.CleanBooster;
import com.fenleno.yourcleaner.base.analytics.AnalyticsManager;
import com.fenleno.yourcleaner.base.analytics.EventNames;
import com.fenleno.yourcleaner.base.permission.PermissionHelper;
import com.fenleno.yourcleaner.base.stats.StatsRecorder;
import com.fenleno.yourcleaner.base.ui.AccTipsActivity;
import com.fenleno.yourcleaner.base.ui.EnablePermissionActivity;
import com.fenleno.yourcleaner.boost.memory.MemoryBoostManager;
import com.fenleno.yourcleaner.boost.powerboost.PowerBoostService;
import com.fenleno.yourcleaner.clean.engine.CleanEngine;
import com.fenleno.yourcleaner.clean.engine.callback.ScanCallback;
import com.fenleno.yourcleaner.clean.engine.model.ScanCategory;
import com.fenleno.yourcleaner.clean.engine.model.ScanItem;
import com.fenleno.yourcleaner.clean.engine.request.CleanRequest;
import com.fenleno.yourcleaner.clean.process.ProcessCleaner;
import com.fenleno.yourcleaner.result.ResultActivity;
import com.matrix.framework.log.Logger;
import com.matrix.framework.message.MessageBus;
import com.matrix.framework.ui.activity.BasePresenter;
import com.matrix.framework.util.ThemeColors;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Presenter state lives on the main thread except the scan and clean tasks; the view is only
 * touched through withView actions and showResult, which moves itself to the main looper.
 */
public final class MemoryBoostPresenter
  extends BasePresenter<BoostView>
{
  private final Activity activity;
  /**
   * Number of apps in boostList when the boost started; with boostList's current size it forms the
   * "n/total" label shown for each app.
   */
  private int boostCount;
  /**
   * Work queue for the one-by-one boost: the head is the next app, removed after its details page
   * opens, so the list shrinks to empty.
   */
  private ArrayList<ScanItem> boostList;
  /**
   * Created anew by each scanProcesses call; used for both the scan and later clean requests.
   */
  private CleanEngine mProcessEngine;
  private ArrayList<MemoryBoostPresenter.TypeResult> mTypeResultList;
  /**
   * Every scanned item, selected or not; the selection flags decide what is boosted and what size
   * is shown.
   */
  private ArrayList<ScanItem> mProcessAppList;
  /**
   * Selected total captured when a boost starts, so the result page shows the size at that moment
   * even if the list changes later.
   */
  private long processSize;
  // Boosts the next app still waiting in the boost list
  private final Runnable nextBoostRunnable;
  /**
   * Runs the delayed boost steps; removeCallbacks on it cancels a pending step.
   */
  private final MemoryBoostHandler handler;
  /**
   * Set once the permission guide has been shown; a later startBoost without the permissions then
   * cleans through the engine instead of asking again.
   */
  private boolean permissionRequested;
  
  public MemoryBoostPresenter(BoostView view)
  {
    super(view);
    activity = view.getActivity();
    nextBoostRunnable = new Runnable() {
      @Override
      public final void run() {
        MemoryBoostPresenter.boostNextApp(MemoryBoostPresenter.this);
      }
    };
    // Bound to the constructing thread's looper, so the presenter must be built on a thread that
    // has a Looper.
    handler = new MemoryBoostHandler(Looper.myLooper());
  }
  
  public static final Activity getActivity(MemoryBoostPresenter presenter){
    return presenter.activity;
  }
  
  public static final MemoryBoostHandler getHandler(MemoryBoostPresenter presenter){
    return presenter.handler;
  }
  
  public static final Runnable getNextBoostRunnable(MemoryBoostPresenter presenter){
    return presenter.nextBoostRunnable;
  }
  
  public static final ArrayList getBoostList(MemoryBoostPresenter presenter){
    return presenter.boostList;
  }
  
  /**
   * Throws UninitializedPropertyAccessException until scanProcesses has created the engine.
   */
  public static final CleanEngine getProcessEngine(MemoryBoostPresenter presenter){
    CleanEngine engine = presenter.mProcessEngine;
    if (engine == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProcessEngine");
    }
    return engine;
  }
  
  
  /**
   * Holds a value only after a scan returns at least one item; earlier reads throw.
   */
  public static final ArrayList getTypeResultList(MemoryBoostPresenter presenter){
    ArrayList<MemoryBoostPresenter.TypeResult> typeResults = presenter.mTypeResultList;
    if (typeResults == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mTypeResultList");
    }
    return typeResults;
  }
  
  public static final ArrayList getProcessAppList(MemoryBoostPresenter presenter){
    ArrayList<ScanItem> processApps = presenter.mProcessAppList;
    if (processApps == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProcessAppList");
    }
    return processApps;
  }
  
  public static final int getBoostCount(MemoryBoostPresenter presenter){
    return presenter.boostCount;
  }
  
  /**
   * Returns the snapshot taken at boost start, unlike getProcessSize, which re-sums the currently
   * selected items.
   */
  public static final long getBoostedBytes(MemoryBoostPresenter presenter){
    return presenter.processSize;
  }
  
  /**
   * Returns Unit so it can serve callers that expect a function result.
   */
  public static final Unit finishProcessing(MemoryBoostPresenter presenter){
    presenter.finish(); return Unit.INSTANCE;
  }
  
  public static final void showBoostingPage(MemoryBoostPresenter presenter){
    presenter.showBoostingActivity();
  }

  /**
   * Live sum of selected items, recomputed on every call.
   */
  public static final long getProcessSize(MemoryBoostPresenter presenter){
    return presenter.getCheckedTotalSize();
  }
  
  public static final void startMemoryClean(MemoryBoostPresenter presenter){
    presenter.startMemoryCleanDialog();
  }
  
  public static final void boostNextApp(MemoryBoostPresenter presenter){
    presenter.startBoostNext();
  }
  
  public static final void setProcessAppList(MemoryBoostPresenter presenter, ArrayList value){
    presenter.mProcessAppList = value;
  }
  
  public static final void setTypeResultList(MemoryBoostPresenter presenter, ArrayList value){
    presenter.mTypeResultList = value;
  }
  
  
  public static final Intent buildAppDetailsIntent(MemoryBoostPresenter presenter, String packageName) {
      return presenter.createAppDetailsIntent(packageName);
  }

  /**
   * Registers one adapter per boost action on the MessageBus; all four forward to onReceive, which
   * dispatches on the intent's action rather than on which adapter fired.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Bus adapter that forwards (Context, Intent) to onReceive. getName() and getSignature()
    // report the target's name and JVM signature.
    final class PermissionGrantedReceiver extends FunctionReference implements Function2
    {
      @Override
      public Object invoke(Object context, Object intent)
      {
        invoke((Context) context, (Intent) intent);
        return Unit.INSTANCE;
      }

      /**
       * The receiver bound in the constructor is this presenter, so the cast always holds.
       */
      public final void invoke(Context context, Intent intent){

          ((MemoryBoostPresenter) receiver).onReceive(context, intent);
      }

      PermissionGrantedReceiver(MemoryBoostPresenter receiver) {
        // Arity 2 matches the (Context, Intent) pair the bus passes; the presenter is bound as
        // receiver.
        super(2, receiver);
      }

      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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


    // Must run in onCreate so permission and boost-step broadcasts are seen before a boost starts.
    MessageBus.INSTANCE.register(AppActions.BoostActions.getPermissionGrantedAction(), new PermissionGrantedReceiver(this));
    // Same forwarding adapter as above, for the boost-next action.
    final class BoostNextReceiver extends FunctionReference implements Function2{
        @Override
        public Object invoke(Object context, Object intent)
        {
           invoke((Context) context, (Intent) intent);
           return Unit.INSTANCE;
        }

        public final void invoke(Context context, Intent intent){

            ((MemoryBoostPresenter) receiver).onReceive(context, intent);
        }

        BoostNextReceiver(MemoryBoostPresenter receiver) {
            super(2, receiver);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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

    MessageBus.INSTANCE.register(AppActions.BoostActions.getBoostNextAction(), new BoostNextReceiver(this));

    // Same forwarding adapter, for the boost-stop action.
    final class BoostStopReceiver extends FunctionReference implements Function2{
        @Override
        public Object invoke(Object context, Object intent)
        {
            invoke((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        public final void invoke(Context context, Intent intent){

            ((MemoryBoostPresenter) receiver).onReceive(context, intent);
        }

        BoostStopReceiver(MemoryBoostPresenter receiver) {
            super(2, receiver);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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


    MessageBus.INSTANCE.register(AppActions.BoostActions.getBoostStopAction(), new BoostStopReceiver(this));

    // Same forwarding adapter, for the kill-process action.
    final class KillProcessReceiver extends FunctionReference implements Function2 {
        @Override
        public Object invoke(Object context, Object intent) {
            invoke((Context) context, (Intent) intent);
            return Unit.INSTANCE;
        }

        public final void invoke(Context context, Intent intent) {

            ((MemoryBoostPresenter) receiver).onReceive(context, intent);
        }

        KillProcessReceiver(MemoryBoostPresenter receiver) {
            super(2, receiver);
        }

        @Override
        public final KDeclarationContainer getOwner() {
            return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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


    MessageBus.INSTANCE.register(AppActions.BoostActions.getKillProcessAction(), new KillProcessReceiver(this));
  }

  @Override
  public void onDestroy()
  {
    // Marks stats recording inactive before the receivers are removed.
    StatsRecorder.Companion.getInstance().setActive(false);
    final class PermissionGrantedReceiver extends FunctionReference implements Function2
    {
      @Override
      public Object invoke(Object context, Object intent)
      {
        invoke((Context) context, (Intent) intent);
        return Unit.INSTANCE;
      }

      public final void invoke(Context context, Intent intent){

          ((MemoryBoostPresenter) receiver).onReceive(context, intent);
      }

      PermissionGrantedReceiver(MemoryBoostPresenter receiver) {
        super(2, receiver);
      }

      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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


    // A new adapter is built for unregistering; it reports the same owner, name, signature and
    // bound receiver as the one registered in onCreate.
    MessageBus.INSTANCE.unregister(AppActions.BoostActions.getPermissionGrantedAction(), new PermissionGrantedReceiver(this));
    final class BoostNextReceiver extends FunctionReference implements Function2{
      @Override
      public Object invoke(Object context, Object intent)
      {
        invoke((Context) context, (Intent) intent);
        return Unit.INSTANCE;
      }

      public final void invoke(Context context, Intent intent){

          ((MemoryBoostPresenter) receiver).onReceive(context, intent);
      }

      BoostNextReceiver(MemoryBoostPresenter receiver) {
        super(2, receiver);
      }

      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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

    MessageBus.INSTANCE.unregister(AppActions.BoostActions.getBoostNextAction(), new BoostNextReceiver(this));

    final class BoostStopReceiver extends FunctionReference implements Function2{
      @Override
      public Object invoke(Object context, Object intent)
      {
        invoke((Context) context, (Intent) intent);
        return Unit.INSTANCE;
      }

      public final void invoke(Context context, Intent intent){

          ((MemoryBoostPresenter) receiver).onReceive(context, intent);
      }

      BoostStopReceiver(MemoryBoostPresenter receiver) {
        super(2, receiver);
      }

      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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


    MessageBus.INSTANCE.unregister(AppActions.BoostActions.getBoostStopAction(), new BoostStopReceiver(this));

    final class KillProcessReceiver extends FunctionReference implements Function2 {
      @Override
      public Object invoke(Object context, Object intent) {
        invoke((Context) context, (Intent) intent);
        return Unit.INSTANCE;
      }

      public final void invoke(Context context, Intent intent) {

          ((MemoryBoostPresenter) receiver).onReceive(context, intent);
      }

      KillProcessReceiver(MemoryBoostPresenter receiver) {
        super(2, receiver);
      }

      @Override
      public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(MemoryBoostPresenter.class);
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


    MessageBus.INSTANCE.unregister(AppActions.BoostActions.getKillProcessAction(), new KillProcessReceiver(this));
    // Called last so the bus registrations are gone before the base teardown.
    super.onDestroy();
  }

  /**
   * Called by the four bus adapters; actions other than the four boost actions are ignored.
   */
  @Override
  protected void onReceive(Context context, Intent intent){

    String action = intent.getAction();
    if (Intrinsics.areEqual(action, AppActions.BoostActions.getPermissionGrantedAction()))
    {
      // Permission granted: tracks the event, then installs the boost listener that drives the
      // one-by-one run.
      AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterGetAcc());
      this.startMemoryCleanDialog();
    }
    else if (Intrinsics.areEqual(action, AppActions.BoostActions.getBoostNextAction()))
    {
      // Cancels the pending 2 s step so the next app is not started twice, once here and once by
      // the timer.
      this.handler.removeCallbacks(this.nextBoostRunnable);
      ArrayList<ScanItem> remaining = this.boostList;
      if (remaining == null)
      {
        // A boost-next action with no boost started (boostList null) throws NullPointerException.
        Intrinsics.throwNpe();
      }

      if (remaining.size() > 0)
      {
        // Waits 600 ms before the next app instead of the 2000 ms fallback delay.
        this.handler.postDelayed(new Runnable() {
          @Override
          public final void run()
          {
            MemoryBoostPresenter.this.startBoostNext();
          }
        }, 600L);
      }
      else
      {
        // Queue empty: every app has been handled, so the success result page is shown.
        this.showResult(true);
      }
    }
    else if (Intrinsics.areEqual(action, AppActions.BoostActions.getBoostStopAction()))
    {
      // Clearing the flag makes any NextBoostAction still in flight return without touching
      // boostList.
      PowerBoostService.Companion.getBoostingFlag().compareAndSet(true, false);

      this.handler.removeCallbacks(this.nextBoostRunnable);
      this.showResult(true);
    }
    else if (Intrinsics.areEqual(action, AppActions.BoostActions.getKillProcessAction()))
    {
      // A missing or empty package extra is skipped; otherwise that package's process is killed.
      String pkgName = intent.getStringExtra(PowerBoostService.Companion.getPkgNameKey());
      if (!TextUtils.isEmpty(pkgName))
      {
        ProcessCleaner.Companion.getInstance().killProcess(pkgName);
      }
    }

  }

  // Default-argument bridge for showResult: bit 0 of the mask means "use false"
  public static void showResult$default(MemoryBoostPresenter presenter, boolean result, int mask, Object marker) {
    if ((mask & 1) != 0) {
      result = false;
    }
    presenter.showResult(result);
  }

  /**
   * Boosts the head of boostList, or shows the result when nothing is left. Example of the label:
   * boostCount 5 with 5 left gives "1/5"; after two removals, 3 left gives "3/5". The boosting
   * flag is set from false to true so NextBoostAction, passed as the callback, proceeds.
   */
  private final void startBoostNext() {
    boolean hasNext = false;

    if (this.boostList != null) {
      hasNext = !boostList.isEmpty();
    }

    if (hasNext) {
      PowerBoostService.Companion.getBoostingFlag().compareAndSet(false, true);
      MemoryBoostManager.Companion
              .getInstance(this.activity)
              .boostApp(String.valueOf(boostCount - boostList.size() + 1) + '/' + boostCount, boostList.get(0), new NextBoostAction());
    }
    else {
      // A null or empty queue ends the run with the success page.
      this.showResult(true);
    }
  }

  /**
   * Intent for the system settings page of one app, addressed by a "package:" URI built from the
   * name.
   */
  private final Intent createAppDetailsIntent(String packageName) {
    Intent localIntent = new Intent();
    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    localIntent.setData(Uri.fromParts("package", packageName, null));
    return localIntent;
  }

  /**
   * A fresh engine is made per scan; the scan runs on a background thread with no error handler,
   * and results arrive through ScanAction's callback.
   */
  public final void scanProcesses() {
    this.mProcessEngine = new CleanEngine(this.activity);
    AsyncKt.doAsync(this, null, new ScanAction());
  }

  /**
   * Redraws only the size, e.g. after the user toggles a selection.
   */
  public final void refreshView() {
    withView(new BoostSizeAction());
  }

  /**
   * Copies the selected items in scan order into a new list, so later edits to mProcessAppList
   * leave the copy unchanged; throws if no scan has completed.
   */
  private final ArrayList<ScanItem> getCheckedItems() {
    ArrayList<ScanItem> itemList = new ArrayList<ScanItem>();
    ArrayList<ScanItem> mProcessAppList = this.mProcessAppList;

    if (mProcessAppList == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProcessAppList");
    }

    Iterator<ScanItem> itemIterator = mProcessAppList.iterator();

    while (itemIterator.hasNext()) {
      ScanItem scanItem = itemIterator.next();
      if (scanItem.isSelected()) {
        itemList.add(scanItem);
      }
    }
    return itemList;
  }

  /**
   * Sums getSize of the selected items only. Example: items of size 300 (selected), 200 (selected)
   * and 100 (not) give 500.
   */
  private final long getCheckedTotalSize() {
    long size = 0L;
    ArrayList<ScanItem> items = this.mProcessAppList;

    if (items == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProcessAppList");
    }

    Iterator<ScanItem> iterator = items.iterator();
    while (iterator.hasNext()) {
      ScanItem scanItem = iterator.next();
      if (scanItem.isSelected()) {
        size += scanItem.getSize();
      }
    }
    return size;
  }

  
  // Polls every 300 ms, for up to three minutes, until the overlay permission is granted
  private final void waitForPermission(final boolean startCleanWhenGranted) {
    // Tracked once, when the overlay tip is shown and the wait begins.
    AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.instance.getBoosterShowOverlayTips());
    (new Thread(new Runnable() {
      @Override
      public final void run() {
        try {
          // Below Android N nothing is polled, and the thread ends at once.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            long elapsed = 0L;

            while(true) {
              // 180000 ms at 300 ms per check is at most 600 checks.
              if (elapsed < 180000L) {
                boolean granted = PermissionHelper.instance.hasOverlayPermission(MemoryBoostPresenter.this.activity);

                  if (granted) {
                    AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterGetOverlay());
                    Looper mainLooper = Looper.getMainLooper();
                    // The worker thread has no Looper of its own, so this check fails there and
                    // the posted branch below does the follow-up on the main thread.
                    if (Intrinsics.areEqual(Looper.myLooper(), mainLooper)) {
                      // true: only the overlay was missing, so the boost listener is installed;
                      // false: accessibility is still needed, so its settings open and, 300 ms
                      // later, EnablePermissionActivity is started over them in a new task.
                      if (startCleanWhenGranted) {
                        MemoryBoostPresenter.startMemoryClean(MemoryBoostPresenter.this);
                      } else {
                        PermissionHelper.instance.openAccessibilitySettings(MemoryBoostPresenter.this.activity);
                        (new Handler()).postDelayed(new Runnable() {
                          @Override
                          public final void run() {
                            Intent intent = new Intent(MemoryBoostPresenter.this.activity, EnablePermissionActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MemoryBoostPresenter.this.activity.startActivity(intent);
                          }
                        }, 300L);
                      }
                    } else {
                      (new Handler(mainLooper)).post(new Runnable() {
                        @Override
                        public final void run() {
                          if (startCleanWhenGranted) {
                            MemoryBoostPresenter.startMemoryClean(MemoryBoostPresenter.this);
                          } else {
                            PermissionHelper.instance.openAccessibilitySettings(MemoryBoostPresenter.this.activity);
                            (new Handler()).postDelayed(new Runnable() {
                              @Override
                              public final void run() {
                                Intent intent = new Intent(MemoryBoostPresenter.this.activity, EnablePermissionActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MemoryBoostPresenter.this.activity.startActivity(intent);
                              }
                            }, 300L);
                          }
                        }
                      });
                    }
                    // Stops polling once the follow-up is handed off.
                    break;
                  }

                  Thread.sleep(300L);
                  elapsed += 300L;
                  continue;
              }

              // Time limit reached without the permission: the thread ends and nothing else
              // happens.
              break;
            }
          }
        } catch (Throwable thrown) {
          // Any failure, including an interrupt during sleep, is rethrown as is and ends the
          // thread.
          throw rethrow(thrown);
        }

      }

      // Rethrows any throwable, checked ones included, unchanged
      @SuppressWarnings("unchecked")
      private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    })).start();
  }

  /**
   * Entry point for the boost button: snapshots the selection into boostList, records count and
   * size, then chooses a path from the permissions.
   */
  public final void startBoost() {
    this.boostList = this.getCheckedItems();
    boolean hasItems = false;
    if (this.boostList != null) {
    ArrayList<ScanItem> checkedItems = this.boostList;
    if (checkedItems == null) {
      Intrinsics.throwNpe();
    }

    if (!checkedItems.isEmpty()) {
        hasItems = true;
      }
    }

    // No item selected: only a toast is shown, and counts and size keep their old values.
    if (!hasItems) {
      Context context = CleanBooster.Companion.getAppContext();
      ThemeColors.showToast(context, this.activity.getString(R.string.no_one_checked_tips));
    } else {
      AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterClickBoost());
      ArrayList<ScanItem> items = this.boostList;
      if (items == null) {
        Intrinsics.throwNpe();
      }

      this.boostCount = items.size();
      this.processSize = this.getCheckedTotalSize();
      // Accessibility enabled and either overlay granted or Android below N: the boost listener is
      // installed for the one-by-one run.
      if (PermissionHelper.instance.isAccessibilityServiceEnabled() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && PermissionHelper.instance.hasOverlayPermission(this.activity) || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
        this.startMemoryCleanDialog();
      } else if (this.permissionRequested) {
        this.runProcessClean();
      } else {
          // The guide asks for the missing permissions in order. Example: Android N+,
          // accessibility on, overlay off: the check below fails because accessibility is on, the
          // next matches, so overlay settings open and waitForPermission(true) installs the
          // listener once granted.
          if (StatsRecorder.Companion.getInstance().isPermissionGuideEnabled()) {
            // Both missing: overlay first; waitForPermission(false) later leads on to the
            // accessibility settings.
            if (!PermissionHelper.instance.isAccessibilityServiceEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PermissionHelper.instance.hasOverlayPermission(this.activity)) {
              PermissionHelper.instance.openOverlaySettings(this.activity);
              this.permissionRequested = true;
              this.waitForPermission(false);
              return;
            }

              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PermissionHelper.instance.hasOverlayPermission(this.activity)) {
                PermissionHelper.instance.openOverlaySettings(this.activity);
                this.permissionRequested = true;
                this.waitForPermission(true);
                return;
              }

              // Only accessibility missing: the tips page opens and no boost starts in this call.
              if (!PermissionHelper.instance.isAccessibilityServiceEnabled()) {
                this.openAccessibilityTips();
                this.permissionRequested = true;
              }
            } else {
              // Guide disabled: cleans through the engine without the per-app steps.
              this.runProcessClean();
            }
        }
    }
  }

  /**
   * Same selection snapshot as startBoost, but tracks no click event, ignores permissionRequested
   * and the guide setting, and never cleans through the engine: it either asks for a missing
   * permission or installs the boost listener.
   */
  public final void startBoostAfterCheck() {
    this.boostList = this.getCheckedItems();
    boolean hasItems = false;
    if (this.boostList != null) {
      ArrayList<ScanItem> checkedItems = this.boostList;
      if (checkedItems == null) {
        Intrinsics.throwNpe();
      }

      if (!checkedItems.isEmpty()) {
        hasItems = true;
      }
    }

    if (!hasItems) {
      Context context = CleanBooster.Companion.getAppContext();
      ThemeColors.showToast(context, this.activity.getString(R.string.no_one_checked_tips));
    } else {
      ArrayList<ScanItem> items = this.boostList;
      if (items == null) {
        Intrinsics.throwNpe();
      }

      this.boostCount = items.size();
      this.processSize = this.getCheckedTotalSize();
      if (!PermissionHelper.instance.isAccessibilityServiceEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PermissionHelper.instance.hasOverlayPermission(this.activity)) {
        PermissionHelper.instance.openOverlaySettings(this.activity);
        this.waitForPermission(false);
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !PermissionHelper.instance.hasOverlayPermission(this.activity)) {
        PermissionHelper.instance.openOverlaySettings(this.activity);
        this.waitForPermission(true);
      } else if (!PermissionHelper.instance.isAccessibilityServiceEnabled()) {
        this.openAccessibilityTips();
      } else {
        this.startMemoryCleanDialog();
      }
    }

  }

  /**
   * Sends the whole boostList as one process-category request on a background thread, and starts
   * the view's animation at once without waiting for the clean.
   */
  private final void runProcessClean() {
    ArrayList requests = new ArrayList<CleanRequest>();
    ArrayList<ScanItem> list = this.boostList;

    if (list == null) {
      Intrinsics.throwNpe();
    }

    requests.add(new CleanRequest("boost", ScanCategory.CATEGORY_PROCESS, list,true));

    AsyncKt.doAsync(this, null, new ProcessCleanAction(requests));
    this.withView(CompleteAction.INSTANCE);
  }

  /**
   * Only installs the listener; each onBoostFinished report from MemoryBoostManager runs
   * startBoostNext, which boosts one app.
   */
  private final void startMemoryCleanDialog() {
    MemoryBoostManager.Companion
            .getInstance(this.activity)
            .setListener(new MemoryBoostManager.BoostListener() {
              @Override
              public void onBoostFinished() {
                MemoryBoostPresenter.boostNextApp(MemoryBoostPresenter.this);
              }


            });
  }

  /**
   * Opens the boosting page, then ends the MemoryBoostManager run 1000 ms later on this presenter's
   * handler.
   */
  private final void showBoostingActivity() {
    Intent intent = new Intent(this.activity, PhoneBoostActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    this.activity.startActivity(intent);

    this.handler.postDelayed(new Runnable() {
      @Override
      public final void run() {
        MemoryBoostManager.Companion
                .getInstance(MemoryBoostPresenter.getActivity(MemoryBoostPresenter.this))
                .finishRun();
      }
    }, 1000L);
  }

  /**
   * Cleans one item through the engine in the background and removes it from the list right away,
   * before the clean finishes.
   */
  public final void boostItem(ScanItem item) {

    AsyncKt.doAsync(this, null, new StartItemCleanAction(item));
    this.removeItem(item);
  }

  /**
   * Same as boostItem, but kills the process through ProcessCleaner instead of an engine request.
   */
  public final void cleanItem(ScanItem item) {

    AsyncKt.doAsync(this, null, new CleanItemAction(item));

    this.removeItem(item);
  }

  /**
   * The group in mTypeResultList holds this same list object, so the removal shrinks the group
   * too; the view then redraws the list and size.
   */
  public final void removeItem(ScanItem item) {

    ArrayList<ScanItem> processApps = this.mProcessAppList;
    if (processApps == null) {
      Intrinsics.throwUninitializedPropertyAccessException("mProcessAppList");
    }

    processApps.remove(item);
    withView(new RefreshViewAction());

  }

  /**
   * View work must run on the main looper; calls from other threads post the same steps there.
   */
  public final void showResult(final boolean result) {
    Looper mainLooper = Looper.getMainLooper();

    if (Intrinsics.areEqual(Looper.myLooper(), mainLooper)) {
      // true: the boosting page opens first, and the event depends on whether any app was queued;
      // false: the event depends on the recorded size. A scan with no results arrives here with
      // false and size 0, giving the no-size event.
      if (result) {
        showBoostingPage(this);
        if (this.getBoostCount(this) > 0){
          AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterTrueClean());
        }
        else {
          AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterNoSize());

        }
      }
      else if (this.getBoostedBytes(this) > 0){
          AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterFalseClean());
      }
      else {
          AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterNoSize());
      }

      // The result page receives the booster type and the size captured at boost start.
      Intent intent = new Intent(this.getActivity(this), ResultActivity.class);
      intent.putExtra(AppConfig.ActionKeys.getTypeKey(), AppConfig.ActionKeys.getBoosterType());
      intent.putExtra(AppConfig.ActionKeys.getSizeKey(), this.getBoostedBytes(this));
      this.getActivity(this).startActivity(intent);

      // Ends the presenter's screen once the result page is started.
      this.finishProcessing(this);

    }
    else {
      (new Handler(mainLooper)).post(new Runnable(){
        @Override
        public final void run() {
          if (result) {
            MemoryBoostPresenter.showBoostingPage(MemoryBoostPresenter.this);
            if (getBoostCount(MemoryBoostPresenter.this) > 0)
            {

              AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterTrueClean());
            }
            else
            {

              AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterNoSize());

            }
          } else if (getBoostedBytes(MemoryBoostPresenter.this) > 0) {
            AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterFalseClean());
          } else {

              AnalyticsManager.Companion.getLazyInstance().trackEvent(EventNames.EventIds.getBoosterNoSize());

          }

          Intent intent = new Intent(getActivity(MemoryBoostPresenter.this), ResultActivity.class);
          intent.putExtra(AppConfig.ActionKeys.getTypeKey(), AppConfig.ActionKeys.getBoosterType());
          intent.putExtra(AppConfig.ActionKeys.getSizeKey(), getBoostedBytes(MemoryBoostPresenter.this));
          getActivity(MemoryBoostPresenter.this).startActivity(intent);

          finishProcessing(MemoryBoostPresenter.this);
        }
      });
    }
  }

  /**
   * Opens the accessibility tips page, tagged with the booster type.
   */
  private final void openAccessibilityTips() {
    Intent intent = new Intent(this.activity, AccTipsActivity.class);
    intent.putExtra(AppConfig.ActionKeys.getTypeKey(), AppConfig.ActionKeys.getBoosterType());
    this.activity.startActivity(intent);
  }

  /**
   * One group of scanned items with a type code and a group check state; equality and hashing use
   * all three fields.
   */
  public static final class TypeResult {
    private static final int TYPE_FIRST = 1;
    private static final int TYPE_SECOND = 2;
    // The running-apps group, the only type the scan creates
    public static final int TYPE_RUNNING_APPS = TYPE_SECOND;

    private final int type;
    private final ArrayList<ScanItem> list;
    /**
     * Mutable, and part of equals and hashCode, so changing it changes how the object compares and
     * hashes.
     */
    private boolean checked;

    public TypeResult(int type, ArrayList<ScanItem> list, boolean checked) {
      this.type = type;
      this.list = list;
      this.checked = checked;
    }

    public final int getType() {
      return type;
    }

    public final ArrayList<ScanItem> getList() {
      return list;
    }

    public final boolean isChecked() {
      return checked;
    }

    // Kotlin callers read and write it as the property "checked"
    public final boolean getChecked() {
      return checked;
    }

    public final void setChecked(boolean checked) {
      this.checked = checked;
    }

    @Override
    public boolean equals(Object other) {
      if (this != other) {
        MemoryBoostPresenter.TypeResult otherResult;

        if (other instanceof MemoryBoostPresenter.TypeResult) {
          otherResult = (MemoryBoostPresenter.TypeResult) other;
        }
        else
        {
          otherResult = null;
        }

        if (otherResult != null) {
          // List equality is element by element and null-safe; both lists null also counts as
          // equal.
          if(type == otherResult.type && Intrinsics.areEqual(list, otherResult.list) && checked == otherResult.checked )
          {
            return true;
          }
        }

        return false;
      }
      else
      {
        return true;
      }
    }

    @Override
    public int hashCode() {
      int typeHash = type;
      ArrayList listRef = this.list;
      int listHash;

      listHash = listRef != null ? listRef.hashCode()  : 0;
      int checkedHash = this.checked ? 1 : 0;
      // Example: type 2, null list (hash 0), checked true gives (2*31+0)*31+1 = 1923.
      return (typeHash * 31 + listHash) * 31 + checkedHash;
    }

    @Override
    public String toString() {
      StringBuilder builder = (new StringBuilder()).append("TypeResult(type=");
      builder.append(this.type)
              .append(", list=").append(this.list)
              .append(", isChecked=")
              .append(this.checked)
              .append(")");
      return builder.toString();
    }

    public static final class TypeResultCompanion {
      private TypeResultCompanion() {
      }

      /**
       * Returns the running-apps type code, 2.
       */
      public final int getTypeConstant() {
        return TYPE_SECOND;
      }
    }

    public static final MemoryBoostPresenter.TypeResult.TypeResultCompanion Companion
            = new MemoryBoostPresenter.TypeResult.TypeResultCompanion( );
  }

  /**
   * Background scan task; its callback turns the results into the stored lists and draws them.
   */
  public final class ScanAction extends Lambda implements Function1 {
    @Override
    public Object invoke(Object asyncContext) {
      invoke((AnkoAsyncContext) asyncContext);
      return Unit.INSTANCE;
    }

    public final void invoke(AnkoAsyncContext<MemoryBoostPresenter> asyncContext) {
      MemoryBoostPresenter.getProcessEngine(MemoryBoostPresenter.this)
              .scan(new ScanCallback() {
                @Override
                public void onScanProgress(float progress) {
                  // Progress and path reports are only logged.
                  Logger.instance.log("ssssssss","scanProgress");
                }

                @Override
                public void onScanPath(String path) {
                  Logger.instance.log("ssssssss","scanPath");
                }

                @Override
                public void onCategoryStart(ScanCategory category) {

                }

                @Override
                public void onCategoryEnd(ScanCategory category, long size) {
                }

                @Override
                public void onScanCompleted(ScanCategory category, ArrayList<ScanItem> results, long totalSize) {
                  Logger.instance.log("ssssssss","scanCompleted");

                  // No running processes found: the result page is shown straight away, and the
                  // lists stay uninitialized.
                  if (results.isEmpty()) {
                    MemoryBoostPresenter.showResult$default(MemoryBoostPresenter.this, false, 1, null);
                  } else {
                    // The group is given the same list object as mProcessAppList, not a copy, so
                    // later removals affect both.
                    MemoryBoostPresenter.setTypeResultList(MemoryBoostPresenter.this, new ArrayList());
                    MemoryBoostPresenter.setProcessAppList(MemoryBoostPresenter.this, results);
                    ArrayList typeResults = MemoryBoostPresenter.getTypeResultList(MemoryBoostPresenter.this);

                    int type = TypeResult.Companion.getTypeConstant();
                    ArrayList list = MemoryBoostPresenter.getProcessAppList(MemoryBoostPresenter.this);
                    // The group is checked only when every item in it is selected
                    boolean isCheck = true;
                    if (!MemoryBoostPresenter.getProcessAppList(MemoryBoostPresenter.this).isEmpty()) {
                      Iterator iterator = MemoryBoostPresenter.getProcessAppList(MemoryBoostPresenter.this).iterator();

                      while(iterator.hasNext()) {
                        ScanItem scanItem = (ScanItem)iterator.next();
                        if (!scanItem.isSelected()) {
                          isCheck = false;
                          break;
                        }
                      }
                    }

                    typeResults.add(new TypeResult(type, list, isCheck));

                    // Posted through withView because this callback may run off the view's thread.
                    MemoryBoostPresenter.this.withView(new ShowResultAction());
                  }
                }
              }, true, true, true);
    }

    /**
     * First draw after a scan: list, live selected size, then the background animation.
     */
    public final class ShowResultAction extends Lambda implements Function1 {
      @Override
      public Object invoke(Object view) {
        invoke((BoostView) view);
        return Unit.INSTANCE;
      }

      public final void invoke(BoostView view) {
        view.showResult(MemoryBoostPresenter.getTypeResultList(MemoryBoostPresenter.this), MemoryBoostPresenter.getProcessAppList(MemoryBoostPresenter.this));
        view.showBoostSize(MemoryBoostPresenter.getProcessSize(MemoryBoostPresenter.this));
        view.animateBackground();
      }

      ShowResultAction() {
        super(1);
      }
    }

    public ScanAction() {
      super(1);
    }
  }
  
  /**
   * Shows the current sum of selected items.
   */
  public final class BoostSizeAction extends Lambda implements Function1 {
    @Override
    public Object invoke(Object view) {
      invoke((BoostView) view);
      return Unit.INSTANCE;
    }

    public final void invoke(BoostView view) {
      view.showBoostSize(MemoryBoostPresenter.getProcessSize(MemoryBoostPresenter.this));
    }

    BoostSizeAction() {
      super(1);
    }
  }

  /**
   * Callback passed to boostApp for each app; one run handles the head of boostList and schedules
   * the next step.
   */
  public final class NextBoostAction extends Lambda implements Function0 {
    @Override
    public Object invoke() {
      boostNext();
      return Unit.INSTANCE;
    }

    public final void boostNext() {
      // A stop action clears the flag; the step then leaves boostList untouched.
      if (!PowerBoostService.Companion.getBoostingFlag().get())
      {
        return;
      }

      ArrayList boostList = MemoryBoostPresenter.getBoostList(MemoryBoostPresenter.this);

      if (boostList == null) {
        Intrinsics.throwNpe();
      }

      // The details intent is built from the head item before it is removed below.
      String pkgName = ((ScanItem)boostList.get(0)).getPkgName();
      if (pkgName == null) {
        Intrinsics.throwNpe();
      }

      Intent detailsIntent = MemoryBoostPresenter.buildAppDetailsIntent(MemoryBoostPresenter.this, pkgName);

      detailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      // The start flag is cleared before the details page opens.
      PowerBoostService.Companion.getStartFlag().set(false);

      MemoryBoostPresenter.getActivity(MemoryBoostPresenter.this).startActivity(detailsIntent);
      ArrayList remaining = MemoryBoostPresenter.getBoostList(MemoryBoostPresenter.this);

      if (remaining == null) {
        Intrinsics.throwNpe();
      }

      // Removed only after the details page is started, so the "n/total" label of the next step
      // counts this app as done.
      ScanItem boostedItem = (ScanItem)remaining.remove(0);

      // Below Lollipop, or with an empty package name, no kill is issued.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !TextUtils.isEmpty(boostedItem.getPkgName())) {
        ProcessCleaner cleaner = ProcessCleaner.Companion.getInstance();
        String boostedPkg = boostedItem.getPkgName();
        if (boostedPkg == null) {
          Intrinsics.throwNpe();
        }

        cleaner.killProcess(boostedPkg);
      }

      // Fallback: the next app starts after 2 s unless a boost-next or stop action cancels this
      // first.
      MemoryBoostPresenter.getHandler(MemoryBoostPresenter.this).postDelayed(MemoryBoostPresenter.getNextBoostRunnable(MemoryBoostPresenter.this), 2000L);

    }

    NextBoostAction() {
      super(0);
    }
  }

  /**
   * Background clean of prebuilt requests through the engine, with no progress listener.
   */
  public final class ProcessCleanAction extends Lambda implements Function1 {

    final ArrayList requests;

    @Override
    public Object invoke(Object asyncContext) {
      invoke((AnkoAsyncContext) asyncContext);
      return Unit.INSTANCE;
    }

    public final void invoke(AnkoAsyncContext<MemoryBoostPresenter> asyncContext) {
        MemoryBoostPresenter.getProcessEngine(MemoryBoostPresenter.this).clean(requests, null);

      }

    ProcessCleanAction(ArrayList requests) {
      super(1);

      this.requests = requests;
    }

  }

    /**
     * Wraps a single item in its own process-category request and cleans it in the background.
     */
    public final class StartItemCleanAction extends Lambda implements Function1 {

        final ScanItem item;
        @Override
        public Object invoke(Object asyncContext) {
            invoke((AnkoAsyncContext) asyncContext);
            return Unit.INSTANCE;
        }

        public final void invoke(AnkoAsyncContext<MemoryBoostPresenter> asyncContext) {
            ArrayList list = new ArrayList<CleanRequest>();
            ArrayList items = new ArrayList<ScanItem>();
            items.add(item);
            list.add(new CleanRequest("boost", ScanCategory.CATEGORY_PROCESS,items,true));
            MemoryBoostPresenter.getProcessEngine(MemoryBoostPresenter.this).clean(list, null);

        }

        StartItemCleanAction(ScanItem item) {
            super(1);

            this.item = item;
        }

    }
  /**
   * Redraws the list and live size after a removal, without the background animation used on the
   * first draw.
   */
  public final class RefreshViewAction extends Lambda implements Function1 {
    @Override
    public Object invoke(Object view) {
      invoke((BoostView) view);
      return Unit.INSTANCE;
    }

    public final void invoke(BoostView view) {
        view.showResult(MemoryBoostPresenter.getTypeResultList(MemoryBoostPresenter.this), MemoryBoostPresenter.getProcessAppList(MemoryBoostPresenter.this));
        view.showBoostSize(MemoryBoostPresenter.getProcessSize(MemoryBoostPresenter.this));

    }

    RefreshViewAction() {
      super(1);
    }
  }

}
