/*
 * Moves focus to the given text field when the keyboard's Next action is pressed. Returning false
 * for every action leaves it unconsumed, so the editor's default handling still runs.
 */
package com.dramelia.map.presentation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

class ReaderFocusListener implements TextView.OnEditorActionListener {
	final ReaderActivity readerActivity;
	final EditText textField;
	
	ReaderFocusListener(ReaderActivity activity, EditText et) {
		this.readerActivity = activity;
		this.textField = et;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
           textField.requestFocus();
       }
		return false;
	}
}
