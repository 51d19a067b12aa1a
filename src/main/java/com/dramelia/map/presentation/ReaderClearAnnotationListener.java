package com.dramelia.map.presentation;

import android.content.DialogInterface;

/**
 *
 * The listener resets the tool and disables
 * the reader buttons
 *
 */
class ReaderClearAnnotationListener
        implements DialogInterface.OnClickListener {
    /**
     * Create a new clear annotation listener
     *
     * @param activity The reader activity in context
     */
    ReaderClearAnnotationListener(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * On click of the button in the dialog
     *
     * @param dialog The dialog to be dismissed
     * @param which The button tapped
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pdfReader.setTool(1);
        activity.cancelButton.setEnabled(false);
        activity.saveButton.setEnabled(false);
        activity.removeButton.setEnabled(false);
        dialog.dismiss();
    }

    /** The reader activity in context */
    final ReaderActivity activity;
}
