/*
 * Dialog button handler that closes the dialog and lets the login activity go on to the browser,
 * whatever button id was pressed.
 */
package com.dramelia.map.presentation;

import android.content.DialogInterface;

class LoginCancelListener implements DialogInterface.OnClickListener {
	final Login loginActivity;
	
	LoginCancelListener(Login login) {
		this.loginActivity = login;
	}
	
    @Override
    public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
            loginActivity.proceedToBrowser();
    }
}
