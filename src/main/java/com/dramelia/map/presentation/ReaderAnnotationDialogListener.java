package com.dramelia.map.presentation;

import android.content.DialogInterface;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dramelia.map.R;

/**
 *
 * Listener helps in adding a corresponding annotation
 * to the view.
 * The order of checking is
 * Highlight, Underline, Strikeout and Squiggly
 * Only one annotation at a time is done.
 *
 */
class ReaderAnnotationDialogListener
        implements DialogInterface.OnClickListener {
    /**
     * Create a new annotation listener
     *
     * @param activity The current activity
     * @param group The radio group to be checked
     */
    ReaderAnnotationDialogListener(ReaderActivity activity, RadioGroup group) {
        this.activity = activity;
        this.group = group;
    }

    /**
     * On submitting the annotation dialog
     * the current selection in the view is annotated
     *
     * @param dialog The dialog to be clicked and dismissed after this click action
     * @param which  Which among the available buttons is clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean exception = false;
        if (activity.pdfReader.isAnnotatable()) {
            if (group.
                    getCheckedRadioButtonId() == R.id.dlg_rad_highlight) {
                // Highlight is clicked
                exception =
                        !activity.pdfReader.annotate(0);
            } else if (group.
                    getCheckedRadioButtonId() == R.id.dlg_rad_underline) {
                // Underline is clicked
                exception =
                        !activity.pdfReader
                                .annotate(1);
            } else if (group.
                    getCheckedRadioButtonId() == R.id.dlg_rad_strikeout) {
                // StrikeOut is clicked
                exception =
                        !activity.pdfReader
                                .annotate(2);
            } else if (group.
                    getCheckedRadioButtonId() == R.id.dlg_rad_squiggly) {
                // Squiggly is clicked
                exception =
                        !activity.pdfReader
                                .annotate(4);
            } else {
                // No annotation type is selected
                exception = true;
            }
            if (exception) {
                Toast.makeText(activity,
                        activity.getString(R.string.
                                LOCALIZED_PDF_ANNOTATION_FAILED),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.
                            LOCALIZED_PDF_ENCRYPTED),
                    Toast.LENGTH_SHORT).show();
        }
        activity.startSelection();
        dialog.dismiss();
        activity.pdfReader.setTool(1);
        activity.cancelButton.setEnabled(false);
        activity.saveButton.setEnabled(true);
        activity.removeButton.setEnabled(false);
    }

    /** The reader activity */
    final ReaderActivity activity;
    /**
     * The radio group which contains the
     * different annotation options
     */
    final RadioGroup group;
}
