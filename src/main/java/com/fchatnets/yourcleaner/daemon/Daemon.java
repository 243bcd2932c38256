package com.fchatnets.yourcleaner.daemon;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app's keep-alive: starts the persistent and the assistant daemon services named in the
 * config. Both are sticky, so the system brings them back after a kill. Starting an already
 * running service only delivers it another start, so calling start() in every process is safe.
 */
public final class Daemon {
    private final DaemonConfig config;

    public Daemon(DaemonConfig config) {
        this.config = config;
    }

    /** A null context starts nothing. */
    public void start(Context context) {
        if (context == null || config == null) {
            return;
        }
        if (startService(context, config.persistentConfig)) {
            if (config.listener != null) {
                config.listener.onPersistentStart(context);
            }
        }
        if (startService(context, config.assistantConfig)) {
            if (config.listener != null) {
                config.listener.onDaemonAssistantStart(context);
            }
        }
    }

    /** Reports onWatchDaemonDead and returns false when the service could not be started. */
    private boolean startService(Context context, DaemonConfig.ProcessConfig process) {
        if (process == null || process.serviceName == null) {
            return false;
        }
        ComponentName started = null;
        try {
            Intent intent = new Intent();
            intent.setClassName(context.getPackageName(), process.serviceName);
            started = context.startService(intent);
        } catch (RuntimeException e) {
            // For example IllegalStateException when background starts are not allowed, or a
            // SecurityException.
            started = null;
        }
        if (started == null) {
            if (config.listener != null) {
                config.listener.onWatchDaemonDead();
            }
            return false;
        }
        return true;
    }
}
