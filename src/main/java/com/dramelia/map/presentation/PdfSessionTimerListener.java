package com.dramelia.map.presentation;

import com.dramelia.map.listeners.TimeListener;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

/**
 *
 * This is the listener for PDF session timer
 *
 */
class PdfSessionTimerListener
        implements TimeListener {

    /**
     * Create a new listener
     * for the PDF timeouts
     *
     * @param activity The parent activity
     */
    PdfSessionTimerListener(ReaderActivity activity) {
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
                logDebug("MAP_PDF_TIMER PDF session started for : " +
                        totalTime / 1000L + " seconds");
    }

    /**
     * Logs the idle time of the PDF session
     *
     * @param elapsedTime The number of milliseconds the PDF session was idle
     */
    @Override
    public void onTick(long elapsedTime) {
        AppUtils.
                logDebug("MAP_PDF_TIMER PDF Idle for : " +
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
        activity.connectionExpired = true;

        AppConfig.sessionExpired = true;

        // Disconnect a session that is still active
        if (AppConfig.currentSession != null) {
            if (AppConfig.currentSession.isActive()) {
                activity.disconnectSession();
            }
        }
        AppUtils.
                logDebug("MAP_PDF_TIMER PDF session Expired ! Disconnected - " +
                        totalTime / 1000L + " seconds.");

        if (AppConfig.uploadEnabled) {
            activity.sessionExpired = true;
        }

        activity.runOnUiThread(new PdfSessionExpiryTask(this));
    }

    /** The reader activity object in which the session was created */
    final ReaderActivity activity;
}
