/*
 * Dismisses its dialog and then calls onLogout on the held SessionListener; showDialogFromBundle
 * attaches it to the positive button.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;

import com.dramelia.map.listeners.SessionListener;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	final SessionListener callback;

	ConfirmClickListener(SessionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onLogout();
	}
}
