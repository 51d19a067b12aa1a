package com.dramelia.map.presentation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dramelia.map.R;
import com.dramelia.map.util.AppUtils;

/**
 *
 * Cancel button of rename dialog shows warning before canceling the dialog
 *
 */
class ReaderCancelClickListener
        implements View.OnClickListener {
    /**
     * Create a new reader cancel listener
     *
     * @param activity The reader activity
     * @param dialog The dialog in which the rename needs to be done
     */
    ReaderCancelClickListener(ReaderActivity activity, Dialog dialog) {
        // The reader activity in context
        this.activity = activity;
        // The current rename dialog object that needs to be dismissed
        this.dialog = dialog;
    }

    /**
     * The action to be done when the cancel button
     * below the rename dialog is done
     *
     * Shows a warning dialog before really
     * cancelling the operation
     *
     * @param v The view on which the click happens
     */
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("title", activity.getString
                (R.string.LOCALIZED_ALERT_TITLE_TEXT));
        bundle.putString("message",
                activity.getString(R.string.LOCALIZED_PDF_NAME_EDIT_CANCEL));
        bundle.putString("positive_button", activity.getString
                (R.string.LOCALIZED_SERVER_SAVE));
        bundle.putString("negative_button", activity.getString
                (R.string.LOCALIZED_PORTAL_ACTION_CANCEL));
        bundle.putBoolean("is_cancelable", true);
        AppUtils.showDialogFromBundle(activity, bundle,
                new ReaderSaveCallback(this));
        // Hide the soft keyboard after dismiss
        activity.getWindow().
                setSoftInputMode(WindowManager.
                        LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /** The activity in scope */
    final ReaderActivity activity;

    /** The current rename dialog object that needs to be dismissed */
    final Dialog dialog;
}
