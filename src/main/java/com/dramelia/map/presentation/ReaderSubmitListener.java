/*
 * Clicks the given button when the keyboard's Go action is pressed, so Go behaves like tapping
 * that button. Every action returns false, which leaves it unconsumed for default handling.
 */
package com.dramelia.map.presentation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

class ReaderSubmitListener implements TextView.OnEditorActionListener {
	final ReaderActivity readerActivity;
	final Button button;
	
	ReaderSubmitListener(ReaderActivity activity, Button btn) {
		this.readerActivity = activity;
		this.button = btn;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			button.performClick();
       }
		return false;
	}
}
