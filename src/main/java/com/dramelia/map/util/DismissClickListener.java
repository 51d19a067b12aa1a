/*
 * Only dismisses the dialog; showAlert uses it for OK.
 */
package com.dramelia.map.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
