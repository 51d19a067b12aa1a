package com.dramelia.map.presentation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dramelia.map.util.AppConfig;

/**
 *
 * Used to detect the soft keyboard in a {@link ReaderActivity}
 *
 *
 */
class ReaderLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Create a new ReaderLayout object
     *
     * @param activity The current {@link ReaderActivity}
     * @param view The current view being manipulated
     */
    ReaderLayoutListener(ReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.getRootView().getHeight() -
                view.getHeight() > 100) {
            // Keyboard is open
            AppConfig.idleTimer.resetIdle();
            if (activity.lockTimer != null) {
                if (activity.lockTimer.isAlive()) {
                    activity.lockTimer.resetIdle();
                }
            }
        }
    }

    /** The reader activity in focus */
    final ReaderActivity activity;
    /** The view whose height is compared with the root view */
    final View view;
}
