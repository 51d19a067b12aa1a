package com.dramelia.map.presentation;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 *
 * OnClick listener on rename dialog to change file name.
 * Only saves the file name to reading list
 *
 */
class ReaderRenameClickListener
        implements View.OnClickListener {
    /**
     * Create a new reader rename listener
     *
     * @param activity The reader activity
     * @param renameField The rename field from where the text needs to be obtained
     * @param dialog The dialog in which the rename needs to be done
     */
    ReaderRenameClickListener(ReaderActivity activity,
                              EditText renameField, Dialog dialog) {
        // The activity in context
        this.activity = activity;
        // The text in the rename field
        this.text = renameField;
        // The dialog that needs to be closed
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (text.getText().toString().trim().length() > 0) {
            dialog.dismiss();
            activity.fileName = text.getText().toString();
            activity.addToReadingList();
            activity.getWindow().
                    setSoftInputMode(WindowManager.
                            LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    /** The reader activity object in which the rename is to be done */
    final ReaderActivity activity;

    /** The rename field in which the new file name is provided*/
    final EditText text;

    /** The current dialog object that should be dismissed on rename*/
    final Dialog dialog;
}
