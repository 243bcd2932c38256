package com.fenleno.yourcleaner.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keep-alive service started by the daemon. It does no work; being started and sticky is its
 * whole job, so the system restarts it (and with it the app's process) after killing it.
 */
public class DaemonServiceTwo extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
