/*
 * Dialog button handler that closes the dialog and then passes the password field's text to the
 * login activity, whatever button id was pressed.
 */
package com.dramelia.map.presentation;

import android.content.DialogInterface;
import android.widget.EditText;

class LoginPasswordListener implements DialogInterface.OnClickListener {
	final Login loginActivity;
	final EditText passwordField;
	
	LoginPasswordListener(Login login, EditText password) {
		this.loginActivity = login;
		this.passwordField = password;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            loginActivity.submitPassword(passwordField.getText().toString());
    }
}
