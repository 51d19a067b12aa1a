/*
 * Calls onReady on the held SessionListener whenever its dialog is dismissed, whether by a button
 * or by a cancel.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;

import com.dramelia.map.listeners.SessionListener;

final class DismissCallbackListener implements DialogInterface.OnDismissListener {

	final SessionListener callback;

	DismissCallbackListener(SessionListener callback) {
		this.callback = callback;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		callback.onReady();
	}
}
