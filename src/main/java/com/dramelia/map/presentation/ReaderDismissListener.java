package com.dramelia.map.presentation;

import android.content.DialogInterface;
import android.view.WindowManager;

/**
 *
 * Restore the activity to its basic state i.e.
 * clear the selection and reset the buttons
 * when the dialog is dismissed.
 *
 *
 */
class ReaderDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The listener object constructor
     *
     * @param activity The Reader activity
     */
    ReaderDismissListener(ReaderActivity activity) {
        // Putting reference to activity
        this.activity = activity;
    }

    /**
     * Handler for the dismiss action
     * of the dialog
     * in the reader screen
     *
     * @param dialog The instance of the dialog
     *               which was dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Turning off text selection
        activity.pdfReader.clearSelection();
        activity.cancelButton.setEnabled(false);
        activity.saveButton.setEnabled(true);
        activity.removeButton.setEnabled(false);
        activity.getWindow().
                setSoftInputMode(WindowManager.
                        LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * The reader activity object
     * on which the annotation was done
     */
    final ReaderActivity activity;
}
