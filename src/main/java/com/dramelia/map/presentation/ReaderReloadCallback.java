package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

/**
 *
 * Removes the bookmark of the current file
 * and adds it to the reading list
 *
 *
 */
class ReaderReloadCallback implements SessionListener {
    /**
     * Create a new reload callback for the reader
     *
     * @param activity The activity in context
     */
    ReaderReloadCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onLogin(String username, String password) {

    }

    /**
     * The bookmark of the current file is removed
     * and the file is added to the reading list
     */
    @Override
    public void onLogout() {
        activity.removeBookmark(activity.fileName);
        activity.addToReadingList();
    }

    @Override
    public void onFailure() {

    }

    /** The reader activity in context */
    final ReaderActivity activity;
}
