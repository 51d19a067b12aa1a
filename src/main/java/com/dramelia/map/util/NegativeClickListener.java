/*
 * Dismisses its dialog and then calls onFailure on the held SessionListener; showDialogFromBundle
 * attaches it to the negative button.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;

import com.dramelia.map.listeners.SessionListener;

final class NegativeClickListener implements DialogInterface.OnClickListener {

	final SessionListener callback;

	NegativeClickListener(SessionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onFailure();
	}
}
