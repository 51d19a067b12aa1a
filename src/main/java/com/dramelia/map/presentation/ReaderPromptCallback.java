package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

/**
 *
 * Deletes the temporary files or finishes the reader
 *
 *
 */
class ReaderPromptCallback implements SessionListener {
    /**
     * Create a new prompt callback
     *
     * @param activity The reader activity in instance
     */
    ReaderPromptCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onLogin(String username, String password) {

    }

    /**
     * The temporary files are now deleted
     */
    @Override
    public void onLogout() {
        activity.deleteTempFiles(true);
    }

    /**
     * On failure the activity is finished
     */
    @Override
    public void onFailure() {
        activity.finishReader();
    }

    /** The reader activity in scope */
    final ReaderActivity activity;
}
