/*
 * Shows a dialog for a DecryptTask and tells AppConfig.browserActivity once that dialog is on
 * screen.
 */
package com.dramelia.map.tasks;

import android.content.DialogInterface;

import com.dramelia.map.util.AppConfig;

class DecryptShowListener implements DialogInterface.OnShowListener 
{
	final DecryptTask task;
	
	DecryptShowListener(DecryptTask task)
	{
		this.task = task;
	}
	
	public void onShow(DialogInterface dialog)
	{
		AppConfig.browserActivity.onDialogShown();
	}
}
