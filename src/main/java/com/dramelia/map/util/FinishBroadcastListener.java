/*
 * Dismisses the dialog, finishes the activity and then sends a local broadcast with the given
 * action and an int "result_code" extra. Only receivers registered with LocalBroadcastManager in
 * this process get the broadcast. showResultDialog wires it to OK.
 */
package com.dramelia.map.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class FinishBroadcastListener implements DialogInterface.OnClickListener {

	final Activity activity;
	final String action;
	final int resultCode;

	FinishBroadcastListener(Activity activity, String action,
			int resultCode) {
		this.activity = activity;
		this.action = action;
		this.resultCode = resultCode;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();

		Intent i = new Intent(action);
		i.putExtra("result_code", resultCode);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(i);
	}
}
