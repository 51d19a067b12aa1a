package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

/**
 *
 * Switches the reader to a new file name
 * and adds it to the reading list
 *
 *
 */
class ReaderOpenCallback implements SessionListener {
    /**
     * Create a new callback for the reader
     *
     * @param activity The activity in context
     * @param newFileName The new file name to which the reader
     *                    file needs to be switched
     */
    ReaderOpenCallback(ReaderActivity activity, String newFileName) {
        // The activity in context
        this.activity = activity;
        // The new file name to which context needs to be switched
        this.newFileName = newFileName;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onLogin(String username, String password) {

    }

    /**
     * The new file name is
     * transferred to current activity
     * The file is added to the reading list
     */
    @Override
    public void onLogout() {
        activity.fileName = newFileName;
        activity.removeBookmark(activity.fileName);
        activity.addToReadingList();
    }

    @Override
    public void onFailure() {

    }

    /** The reader activity in context */
    final ReaderActivity activity;
    /** The new file name to which context needs to be switched */
    final String newFileName;
}
