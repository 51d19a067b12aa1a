/*
 * Dismisses the dialog and passes the current text of both fields to onLogin. showInputDialog
 * supplies the login field first and the masked password field second, so the argument order
 * decides which value is which.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;
import android.widget.EditText;

import com.dramelia.map.listeners.SessionListener;

final class InputConfirmListener implements DialogInterface.OnClickListener {

	final SessionListener callback;
	final EditText firstInput;
	final EditText secondInput;

	InputConfirmListener(SessionListener callback, EditText loginInput,
						 EditText passwordInput) {
		this.callback = callback;
		this.firstInput = loginInput;
		this.secondInput = passwordInput;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onLogin(firstInput.getText().toString(), secondInput
				.getText().toString());
	}
}
