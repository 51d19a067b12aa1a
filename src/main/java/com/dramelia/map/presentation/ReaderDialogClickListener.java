package com.dramelia.map.presentation;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;

/**
 *
 * Deletes the annotation, dismisses the dialog
 * and restores the reader buttons
 *
 *
 */
class ReaderDialogClickListener
        implements View.OnClickListener {
    /**
     * Constructor for reader dialog listener
     *
     * @param activity The {@link ReaderActivity} in context
     * @param dialog The current dialog being shown to user.
     */
    ReaderDialogClickListener(ReaderActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.deleteAnnotation();
        dialog.dismiss();
        activity.pdfReader.clearSelection();
        activity.cancelButton.setEnabled(false);
        activity.saveButton.setEnabled(true);
        activity.removeButton.setEnabled(false);
        activity.getWindow().
                setSoftInputMode(WindowManager.
                        LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * The {@link ReaderActivity} in context to which the listener object is registered
     * for the purpose of deleting the annotation.
     */
    final ReaderActivity activity;

    /** Dialog in focus */
    final Dialog dialog;
}
