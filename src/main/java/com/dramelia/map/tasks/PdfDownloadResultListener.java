/*
 * Receives the result of the portal request chain started by a PdfDownloadTask. A failure code
 * selects a localized message for an error alert, and success enables offline mode and opens the
 * stored file in ReaderActivity.
 */
package com.dramelia.map.tasks;

import android.content.Intent;

import com.dramelia.map.R;
import com.dramelia.map.presentation.ReaderActivity;
import com.dramelia.map.listeners.KeyValueListener;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

class PdfDownloadResultListener implements KeyValueListener
{
	final PdfDownloadTask task;
	
	PdfDownloadResultListener(PdfDownloadTask task)
	{
		this.task = task;
	}
	
	/**
	 * The code is the action of the PortalRequestTask that failed, and fileName holds the raw
	 * response text passed on by reportError.
	 */
	public void onIntChanged(String fileName, int code)
	{
		String title = task.activity.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT);
		String msg = "";
		
		// code is the request step that failed
		switch(code)
		{
			case 0:
				msg = task.activity.getString(R.string.LOCALIZED_CZ_PDF_CONNECT_FAILED);
			break;
			
			case 1:
				msg = task.activity.getString(R.string.LOCALIZED_CZ_PDF_LOGIN_FAILED);
			break;
			
			case 2:
				msg = task.activity.getString(R.string.LOCALIZED_CZ_PDF_DECRYPTION_FAILED);
			break;
			
			// Any code outside 0 to 2 gets the generic server error message.
			default:
				msg = task.activity.getString(R.string.LOCALIZED_SERVER_ERROR);
			break;
		}
		
		AppUtils.showAlert(task.activity, title, msg);
	}
	
	/**
	 * fileKey is the original download URL taken from the file model, passed on as "file_url";
	 * "is_new" is always true here.
	 */
	public void onStringChanged(String fileName, String fileKey)
	{
		AppConfig.offlineEnabled = true;
		
		Intent intent = new Intent(task.activity, ReaderActivity.class);
		
		intent.putExtra("isFromBytes", false);
		intent.putExtra("isFromOfflineList", false);
		
		intent.putExtra("is_new", true);
		
		intent.putExtra("file_name", fileName);
		intent.putExtra("file_url", fileKey);
		
		task.activity.startActivityForResult(intent, 5);
	}
}
