package com.dramelia.map.presentation;

import android.widget.Toast;

import com.dramelia.map.R;
import com.dramelia.map.listeners.ResultCallback;

/**
 *
 * The callback handling the save scenarios for
 * the encrypted pdf loaded in the reader
 *
 *
 */
class PdfSaveCallback implements ResultCallback {
    /**
     * Create a new PdfSave callback for the reader
     *
     * @param activity The current reader activity for the PDF
     * @param savedAsFile Selects which success message
     *                    is shown
     * @param finishAfter Whether the reader needs to be
     *                    finished after saving
     */
    PdfSaveCallback(ReaderActivity activity,
                    boolean savedAsFile, boolean finishAfter) {
        // The activity in context
        this.activity = activity;
        // To differentiate the toast to be shown
        this.savedAsFile = savedAsFile;
        // Whether to finish the reader after saving
        this.finishAfter = finishAfter;
    }

    /**
     * Handler to be called once the file
     * is saved successfully or there is a
     * failure during save
     *
     * @param success Whether the save was a
     *                success or failure
     */
    @Override
    public void onResult(boolean success) {
        if (success) {
            if (savedAsFile) {
                Toast.makeText(activity,
                        activity.getString(R.string.
                                LOCALIZED_PDF_SAVED),
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.
                                LOCALIZED_PDF_SAVED_READING_LIST),
                        Toast.LENGTH_LONG).show();
            }
            if (finishAfter) {
                activity.finishReader();
            }
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.
                            LOCALIZED_PDF_SAVED_FAILED),
                    Toast.LENGTH_LONG).show();
            activity.saveDocument(false);
        }
        activity.startIdleTimer();
    }

    /** The activity in context */
    final ReaderActivity activity;

    /** Selects which success message is shown */
    final boolean savedAsFile;

    /** Whether the reader needs to be finished */
    final boolean finishAfter;
}
