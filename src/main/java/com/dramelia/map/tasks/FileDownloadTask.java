/*
 * Downloads a URL into an encrypted file under AppConfig.mapDirectory and then opens
 * ReaderActivity on it. The constructor builds the progress dialog and wires its show and cancel
 * listeners. download runs in the background, chooses the file name, stops early if the file
 * already exists offline, and checks free space before streaming. finishDownload runs on the UI
 * thread and either shows an alert or starts the reader, passing whether a new download took
 * place.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.dramelia.map.R;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.presentation.ReaderActivity;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * Downloads a file over HTTP, stores it encrypted in local storage
 * and then opens it in the reader.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, Boolean> 
{
	Activity activity;
	
	String fileName;
	String url;
	
	ProgressDialog progressDialog;
	
	/**
	 * Set only once a real download starts and reset when space runs out, so it stays false when
	 * an existing offline file is reused; it becomes the reader's "is_new" extra.
	 */
	boolean downloaded = false;
	
	public FileDownloadTask(Activity activity)
	{
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_TEXT));
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setOnShowListener(new FileDownloadShowListener(this));
		progressDialog.setOnCancelListener(new FileDownloadCancelListener(this, activity));
		progressDialog.setCanceledOnTouchOutside(false);
		// Only touch-outside cancelling is turned off, so the back key can still cancel the dialog
		// and reach FileDownloadCancelListener.
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	protected void onPreExecute() 
	{
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) 
	{
		return download(params);
	}

	protected Boolean download(String[] params) 
	{
		try 
        {
			// A fresh random key replaces the shared AppConfig.secretKey on every run, even when
			// the file turns out to exist already.
			AppConfig.secretKey = CryptoUtils.keyFromBytes(CryptoUtils.randomBytes(128));
			
			url = params[0];
			
			URL mapUrl = new URL(url);
			
			// params needs two entries; an empty name becomes the current epoch milliseconds plus
			// ".pdf", and a missing entry throws into the catch and yields false.
			if(!params[1].equalsIgnoreCase(""))
				fileName = params[1];
			else
				fileName = Calendar.getInstance().getTimeInMillis() + ".pdf";
			
			File destFile = new File(AppConfig.offlineDirectory + fileName);
			
			// An existing offline copy counts as success without any network access, leaving
			// downloaded false.
			if(destFile.exists())
				return true;
			
			CryptoUtils.ensureDirectories();
			
			downloaded = true;
			
			URLConnection urlc=mapUrl.openConnection(); 
			urlc.connect();
            
			// getContentLength gives -1 when the length is unknown, so the space check below then
			// passes whenever any space is free.
			int contentLength = urlc.getContentLength();
			
			File extDir = Environment.getExternalStorageDirectory().getAbsoluteFile();
        	long freeBytes = AppUtils.getAvailableBytes(extDir);
        	
        	// For example, 5,000,000 free bytes against a 4,000,000-byte body proceeds, while
        	// 3,000,000 free bytes gives false and no file.
        	if(freeBytes > contentLength)
        	{
	            InputStream source = new BufferedInputStream(mapUrl.openStream());
	            
	            OutputStream target = new FileOutputStream(AppConfig.mapDirectory + fileName);
	            
	            // The body is encrypted straight into mapDirectory, and the result of
	            // encryptWithNewKey becomes the task's result.
	            return CryptoUtils.encryptWithNewKey(source, target);
        	}
        	else
        	{
        		downloaded = false;
        		return false;
        	}
		}
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		finishDownload(result);
	}
	
	/**
	 * On success this enables offline mode and starts ReaderActivity with request code 5, passing
	 * the file name, the URL and whether the file is new.
	 */
	protected void finishDownload(Boolean result)
	{
		progressDialog.dismiss();
		
		if(!result)
		{
			AppUtils.showAlert(activity, 
					activity.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT), 
					activity.getString(R.string.LOCALIZED_DOWNLOAD_FAILED));
		}
		else
		{
			AppConfig.offlineEnabled = true;
			
			Intent intent = new Intent(activity, ReaderActivity.class);
			
			intent.putExtra("isFromBytes", false);
			
			intent.putExtra("isFromOfflineList", false);
			
			intent.putExtra("is_new", downloaded);
			
			intent.putExtra("file_name", fileName);
			intent.putExtra("file_url", url);
			
			activity.startActivityForResult(intent, 5);
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		updateProgress(progress);
	}
	
	protected void updateProgress(Integer[] progress)
	{
		// Only the first value is used, on the dialog's 0 to 100 scale.
		progressDialog.setProgress(progress[0]);
	}
	
	@Override
	protected void onCancelled()
	{
		// Removes any file of this name left in mapDirectory.
		cancel(true);
		
		File decFile = new File(AppConfig.mapDirectory + fileName);
		
		if(decFile.exists())
			decFile.delete();
		
		super.onCancelled();
	}
}
