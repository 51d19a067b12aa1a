/*
 * Tells AppConfig.browserActivity when a FileDownloadTask's progress dialog has been shown.
 */
package com.dramelia.map.tasks;

import android.content.DialogInterface;

import com.dramelia.map.util.AppConfig;

class FileDownloadShowListener implements DialogInterface.OnShowListener
{
	final FileDownloadTask task;
	
	FileDownloadShowListener(FileDownloadTask task)
	{
		this.task = task;
	}
	
	public void onShow(DialogInterface dialog)
	{
		AppConfig.browserActivity.onDialogShown();
	}
}
