/*
 * Forwards the progress dialog's show event to the browser activity held in AppConfig by calling
 * its onProgressShown.
 */
package com.dramelia.map.tasks;

import android.content.DialogInterface;

import com.dramelia.map.util.AppConfig;

class ProgressShowListener implements DialogInterface.OnShowListener {

    final DownloadTask task;

    ProgressShowListener(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AppConfig.browserActivity.onProgressShown();
    }
}
