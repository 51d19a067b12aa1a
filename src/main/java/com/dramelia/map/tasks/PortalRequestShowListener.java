/*
 * Tells AppConfig.browserActivity when a PortalRequestTask's progress dialog has been shown.
 */
package com.dramelia.map.tasks;

import android.content.DialogInterface;

import com.dramelia.map.util.AppConfig;

class PortalRequestShowListener implements DialogInterface.OnShowListener 
{
	final PortalRequestTask task;
	
	PortalRequestShowListener(PortalRequestTask task)
	{
		this.task = task;
	}
	
	public void onShow(DialogInterface dialog)
	{
		AppConfig.browserActivity.onDialogShown();
	}
}
