/*
 * Tells AppConfig.browserActivity when a PdfDownloadTask's progress dialog has been shown.
 */
package com.dramelia.map.tasks;

import android.content.DialogInterface;

import com.dramelia.map.util.AppConfig;

class PdfDownloadShowListener implements DialogInterface.OnShowListener 
{
	final PdfDownloadTask task;
	
	PdfDownloadShowListener(PdfDownloadTask task)
	{
		this.task = task;
	}
	
	public void onShow(DialogInterface dialog)
	{
		AppConfig.browserActivity.onDialogShown();
	}
}
