package com.dramelia.map.presentation;

import android.content.DialogInterface;
import android.view.WindowManager;

/**
 *
 * On dismiss of the dialog the soft input is hidden here
 */
class ReaderDismissSoftInputListener
        implements DialogInterface.OnDismissListener {
    /**
     * Create a new reader dismiss soft listener
     *
     * @param activity The reader activity in context
     */
    ReaderDismissSoftInputListener(ReaderActivity activity) {
        this.activity = activity;
    }

    /**
     * On dismiss the dialog
     *
     * @param dialog The dialog which was dismissed
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.getWindow().
                setSoftInputMode(WindowManager.
                        LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /** The reader activity in context */
    final ReaderActivity activity;
}
