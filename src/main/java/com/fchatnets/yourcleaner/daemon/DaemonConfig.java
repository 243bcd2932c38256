package com.fchatnets.yourcleaner.daemon;

import android.content.Context;

/**
 * What the daemon keeps alive: a persistent process and its assistant, each with its service and
 * receiver, and the listener told how starting them went.
 */
public final class DaemonConfig {
    final ProcessConfig persistentConfig;
    final ProcessConfig assistantConfig;
    final Listener listener;

    public DaemonConfig(ProcessConfig persistentConfig, ProcessConfig assistantConfig, Listener listener) {
        this.persistentConfig = persistentConfig;
        this.assistantConfig = assistantConfig;
        this.listener = listener;
    }

    /** A process name with the class names of the service and receiver that run in it. */
    public static final class ProcessConfig {
        final String processName;
        final String serviceName;
        final String receiverName;

        public ProcessConfig(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }

    public interface Listener {
        /** The persistent process's service is running. */
        void onPersistentStart(Context context);

        /** The assistant process's service is running. */
        void onDaemonAssistantStart(Context context);

        /** A daemon service could not be started. */
        void onWatchDaemonDead();
    }
}
