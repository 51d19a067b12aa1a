/*
 * Dismisses its dialog and then calls onFailure on the held SessionListener; showInputDialog
 * attaches it to Cancel.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;

import com.dramelia.map.listeners.SessionListener;

final class CancelClickListener implements DialogInterface.OnClickListener {

	final SessionListener callback;

	CancelClickListener(SessionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onFailure();
	}
}
