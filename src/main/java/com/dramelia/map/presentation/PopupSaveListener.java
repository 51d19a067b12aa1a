/*
 * Saves the subject and text typed in the annotation popup to the reader's current annotation. It
 * then closes the popup and sets the reader's buttons for an unsaved change.
 */
package com.dramelia.map.presentation;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class PopupSaveListener implements View.OnClickListener {
	final ReaderActivity readerActivity;
	final EditText subjectField;
	final EditText textField;
	final Dialog dialog;
	
	PopupSaveListener(ReaderActivity activity, EditText subject, EditText text, Dialog popup) {
		readerActivity = activity;
		subjectField = subject;
		textField = text;
		dialog = popup;
	}
	
	@Override
	public void onClick(View v) {
		// These calls make the popup values non-null first; the typed values below replace them in
		// every case.
		if(readerActivity.currentAnnotation.GetPopupSubject()==null)
				readerActivity.currentAnnotation.SetPopupSubject("");
			if(readerActivity.currentAnnotation.GetPopupText()==null)
				readerActivity.currentAnnotation.SetPopupText("");
			
			String subject = subjectField.getText().toString();
			String text = textField.getText().toString();

			// Type 1 annotations are not looked up again at the centre of the stored rectangle
			if(!(readerActivity.currentAnnotation.GetType()==1)){
				// The annotation is looked up again on the selected page at the centre of
				// annotationRect, computed as [0] + ([2] - [0]) / 2 and [1] + ([3] - [1]) / 2. For
				// example, [10, 20, 50, 60] gives (30, 40). That annotation gets the subject, and
				// the next statement repeats the lookup to set the text.
				readerActivity.selection.getPage().GetAnnotFromPoint(readerActivity.annotationRect[0] + (readerActivity.annotationRect[2] - readerActivity.annotationRect[0])/2.0F, readerActivity.annotationRect[1] + (readerActivity.annotationRect[3] - readerActivity.annotationRect[1])/2.0F).SetPopupSubject(subject);
				readerActivity.selection.getPage().GetAnnotFromPoint(readerActivity.annotationRect[0] + (readerActivity.annotationRect[2] - readerActivity.annotationRect[0])/2.0F, readerActivity.annotationRect[1] + (readerActivity.annotationRect[3] - readerActivity.annotationRect[1])/2.0F).SetPopupText(text);
			}
			readerActivity.currentAnnotation.SetPopupSubject(subject);
			readerActivity.currentAnnotation.SetPopupText(text);
			dialog.dismiss();
			// The redraw shows the new popup content. Save is enabled, while cancel and remove are
			// disabled.
			readerActivity.pdfReader.redraw();
			readerActivity.cancelButton.setEnabled(false);
			readerActivity.saveButton.setEnabled(true);
			readerActivity.removeButton.setEnabled(false);

			// Once editing ends, the soft keyboard is kept hidden.
			readerActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
