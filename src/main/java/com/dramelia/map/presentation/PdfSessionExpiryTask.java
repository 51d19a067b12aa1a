package com.dramelia.map.presentation;

import com.dramelia.map.R;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

/**
 *
 * Runs on the UI thread when the PDF session timer expires
 *
 */
class PdfSessionExpiryTask implements Runnable {

    /**
     * Create a new instance of the notifier
     * upon pdf session time out
     *
     * @param timerListener The session timer listener
     */
    PdfSessionExpiryTask(PdfSessionTimerListener timerListener) {
        this.timerListener = timerListener;
    }

    /**
     * A callback triggered when the
     * PDF session gets timed out
     */
    @Override
    public void run() {
        if (timerListener.activity.isVisible) {
            if (timerListener.activity.sessionExpired) {
                AppUtils.
                        showResultDialog(timerListener.activity,
                                timerListener.activity.
                                        getString(R.string.
                                                LOCALIZED_CONNECTION_AUTH_TITLE),
                                timerListener.activity.
                                        getString(R.string.
                                                LOCALIZED_CONNECTION_EXPIRED),
                                "BROWSER SCREEN",
                                7);
            } else if (!AppConfig.uploadEnabled) {
                if (timerListener.activity.connectionExpired) {
                    AppUtils.
                            showResultDialog(timerListener.activity,
                                    timerListener.activity.
                                            getString(R.string.
                                                    LOCALIZED_CONNECTION_AUTH_TITLE),
                                    timerListener.activity.
                                            getString(R.string.
                                                    LOCALIZED_CONNECTION_EXPIRED),
                                    "BROWSER SCREEN",
                                    7);
                } else {
                    if (timerListener.activity.lockTimer != null) {
                        if (timerListener.activity.lockTimer.
                                isAlive()) {
                            timerListener.activity.restartLockTimer();
                        }
                    }
                    if (AppConfig.currentSession != null) {
                        if (AppConfig.loggedIn) {
                            if (AppConfig.currentSession
                                    .isActive()) {
                                if (AppConfig.currentSession.isSuspended()) {
                                    /* The session is in suspended state
                                       and needs to resume and then start caching
                                       again
                                     */
                                    timerListener.activity.resumeSession();
                                    timerListener.activity.startIdleTimer();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /** The parent PDF session timer listener for this task */
    final PdfSessionTimerListener timerListener;
}
