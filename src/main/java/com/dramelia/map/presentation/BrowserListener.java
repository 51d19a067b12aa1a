package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

/**
 *
 * Session listener for the browser activity
 *
 *
 */
class BrowserListener implements SessionListener {
    /**
     * Creates a new instance of the Browser listener
     * using a browser activity
     *
     * @param activity The browser activity
     */
    BrowserListener(BrowserActivity activity) {
        // Setting the activity
        this.browserActivity = activity;
    }

    /**
     * On login handler
     *
     * @param username The user name entered
     * @param password The password entered
     */
    @Override
    public void onLogin(String username, String password) {

    }

    /**
     * On logout handler
     * Clears the bookmarks
     */
    @Override
    public void onLogout() {
        browserActivity.clearBookmarks();
    }

    /**
     * On failure handler
     */
    @Override
    public void onFailure() {

    }

    /**
     * On ready handler
     */
    @Override
    public void onReady() {

    }

    /**
     * The browser activity on which the callback is
     * executed
     */
    final BrowserActivity browserActivity;
}
