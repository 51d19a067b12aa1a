/*
 * Dismisses its dialog and then calls onReady on the held SessionListener; showCallbackAlert
 * attaches it to OK.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;

import com.dramelia.map.listeners.SessionListener;

final class PositiveClickListener implements DialogInterface.OnClickListener {

	final SessionListener callback;

	PositiveClickListener(SessionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		callback.onReady();
	}
}
