package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

/**
 *
 * Callback of the warning dialog shown when
 * the rename is cancelled
 *
 */
class ReaderSaveCallback implements SessionListener {
    /**
     * Create a new reader save callback
     *
     * @param listener The cancel listener for the reader
     */
    ReaderSaveCallback(ReaderCancelClickListener listener) {
        this.cancelListener = listener;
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
        cancelListener.activity.
                removeBookmark(cancelListener.activity.fileName);
        cancelListener.activity.addToReadingList();
    }

    /**
     * on failure the file is added to reading
     * list
     */
    @Override
    public void onFailure() {
        cancelListener.activity.addToReadingList();
    }

    /** The reader cancel listener initialized when creating the call back object */
    final ReaderCancelClickListener cancelListener;
}
