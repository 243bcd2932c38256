package com.fenleno.yourcleaner.boost;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;

/**
 * The phone as the boost jobs see it: installed apps that the usage stats show as used a minute
 * ago, each with a running process holding memory, and the permissions the boost asks for.
 */
public final class BoostDevice {
    static final long MB = 1024L * 1024;

    /** ActivityManager that remembers every killBackgroundProcesses and reports process memory. */
    @Implements(ActivityManager.class)
    public static class Processes extends ShadowActivityManager {
        static final List<String> killed = new CopyOnWriteArrayList<>();
        static final Map<Integer, Integer> pssKb = new ConcurrentHashMap<>();

        @Implementation
        protected void killBackgroundProcesses(String pkg) {
            killed.add(pkg);
        }

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].otherPss = pssKb.containsKey(pids[i]) ? pssKb.get(pids[i]) : 0;
            }
            return infos;
        }
    }

    private BoostDevice() {
    }

    /** Clears what earlier tests left in the process and turns on the app-event log. */
    static void reset() {
        Processes.killed.clear();
        Processes.pssKb.clear();
    }

    /** Installs an app used a minute ago whose process holds sizeMb of memory. */
    static void runningApp(Application app, String pkg, String label, int sizeMb) {
        install(app, pkg, label, sizeMb, false);
        used(app, pkg, 60000);
    }

    /** Installs an app whose process holds sizeMb of memory. */
    static void install(Application app, String pkg, String label, int sizeMb, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>(am.getRunningAppProcesses());
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1000 + processes.size(), new String[] {pkg});
        processes.add(process);
        shadowOf(am).setProcesses(processes);
        Processes.pssKb.put(process.pid, sizeMb * 1024);
    }

    /** The usage stats show pkg as last used agoMs before now. */
    static void used(Application app, String pkg, long agoMs) {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                        .setFirstTimeStamp(now - 600000).setLastTimeStamp(now)
                        .setLastTimeUsed(now - agoMs).setTotalTimeInForeground(60000).build());
    }

    static void grantUsageAccess(Application app) {
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    static void grantOverlay(boolean granted) {
        ShadowSettings.setCanDrawOverlays(granted);
    }

    /** The user turns the app's accessibility service on (or leaves it off). */
    static void accessibility(Application app, boolean on) {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, on ? 1 : 0);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                on ? app.getPackageName() + "/com.fenleno.yourcleaner.boost.powerboost.PowerBoostService" : "");
    }

    /** Idles the main looper until done holds, while background work runs (bounded). */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        ShadowLooper.idleMainLooper();
    }
}
