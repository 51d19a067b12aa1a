/*
 * Makes the keyboard's Go action press the positive button of the server name preference's dialog.
 * That dialog must be showing and be an AlertDialog for the cast and button lookup to work.
 * Returning false leaves the action unconsumed.
 */
package com.dramelia.map.presentation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SettingDialogSubmitListener implements TextView.OnEditorActionListener {
	final SettingActivity settingActivity;
	
	SettingDialogSubmitListener(SettingActivity activity) {
		this.settingActivity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			((AlertDialog) settingActivity.serverPref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
       }
		return false;
	}
}
