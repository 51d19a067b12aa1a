package com.dramelia.map.presentation;

import com.dramelia.map.listeners.TimeListener;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

/**
 *
 * This is the listener for the application session timer
 * of the reader screen
 *
 */
class ReaderSessionTimerListener
        implements TimeListener {

    /**
     * Create a new listener
     * for the reader screen session time
     * outs
     *
     * @param activity The reader activity instance
     */
    ReaderSessionTimerListener(ReaderActivity activity) {
        // Setting the activity
        this.activity = activity;
    }

    /**
     * On starting of the timer this method marks the beginning of the timer
     *
     * @param totalTime The total number of milliseconds for which the timer is initialized
     */
    @Override
    public void onStartTime(long totalTime) {
        AppUtils.
                logDebug("MAP_TIMER Application session started for : " +
                        totalTime / 1000L + " seconds");
    }

    /**
     * Logs the idle time of the application
     *
     * @param elapsedTime The number of milliseconds the application was idle
     */
    @Override
    public void onTick(long elapsedTime) {
        AppUtils.
                logDebug("MAP_TIMER Application Idle for : " +
                        elapsedTime / 1000L + " seconds");
    }

    /**
     * On expiry of the session timer this method marks the end of the
     * session
     *
     * @param totalTime The total number of milliseconds for which the timer was left to idle
     */
    @Override
    public void onElapsed(long totalTime) {
        AppConfig.sessionExpired = true;

        // Disconnect a session that is still active
        if (AppConfig.currentSession != null) {
            if (AppConfig.currentSession.isActive()) {
                activity.disconnectSession();
            }
        }
        AppUtils.
                logDebug("MAP_TIMER Application session Expired ! Disconnected - " +
                        totalTime / 1000L + " seconds.");
        if (AppConfig.uploadEnabled) {
            activity.sessionExpired = true;
        }
    }

    /** The reader activity in context */
    final ReaderActivity activity;
}
