/*
 * Handles cancellation of the PDF download dialog by cancelling the PdfDownloadTask with
 * interruption and showing a download-failed alert on the activity.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.content.DialogInterface;

import com.dramelia.map.R;
import com.dramelia.map.util.AppUtils;

class PdfDownloadCancelListener implements DialogInterface.OnCancelListener 
{
	final PdfDownloadTask task;
	final Activity activity;
	
	PdfDownloadCancelListener(PdfDownloadTask task, Activity activity)
	{
		this.task = task;
		this.activity = activity;
	}
	
	public void onCancel(DialogInterface dialog) 
	{
		// Passing true interrupts the background thread if it is already running.
		task.cancel(true);
		
		AppUtils.showAlert(activity, 
				activity.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT), 
				activity.getString(R.string.LOCALIZED_DOWNLOAD_FAILED));
	}
}
