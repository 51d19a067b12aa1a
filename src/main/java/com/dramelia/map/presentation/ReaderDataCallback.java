package com.dramelia.map.presentation;

import com.dramelia.map.R;
import com.dramelia.map.listeners.DataCallback;
import com.dramelia.map.util.AppUtils;

/**
 *
 * The data returned is opened in the reader
 *
 */
class ReaderDataCallback implements DataCallback {
    /**
     * Create a new reader data callback
     *
     * @param activity The reader activity in context
     */
    ReaderDataCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * On the data being received
     *
     * @param success Whether the data was successfully received or not
     * @param data The data received
     */
    @Override
    public void onData(boolean success, byte[] data) {
        if (!success) {
            AppUtils.showResultDialog(activity, activity.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT),
                    activity.getString(R.string.LOCALIZED_CZ_PDF_DECRYPTION_FAILED), "BROWSER SCREEN", 6);
            return;
        }
        activity.openFromStream(data, null);
        activity.startIdleTimer();
    }

    /** The reader activity in context */
    final ReaderActivity activity;
}
