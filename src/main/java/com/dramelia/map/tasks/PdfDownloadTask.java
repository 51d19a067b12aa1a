/*
 * Downloads a URL fully into memory in the background. On the UI thread it then wraps the bytes,
 * Base64 encoded, together with name, URL, size and timestamps in a SEPFileModel. That model goes
 * to a new PortalRequestTask at action 0, which starts the connect, login and file exchange chain.
 * Download failures show an alert here, while portal failures and success are reported through
 * PdfDownloadResultListener.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Base64;

import com.dramelia.map.R;
import com.dramelia.map.listeners.SepXmlBuilder;
import com.dramelia.map.model.SEPFileModel;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Downloads a document into memory and submits it, Base64 encoded,
 * to the server through a PortalRequestTask.
 */
public class PdfDownloadTask extends AsyncTask<String, Integer, Boolean>
{
	Activity activity;
	
	/**
	 * Set by download and read only by finishDownload after a successful download.
	 */
	byte[] data = null;
	
	String fileName;
	String url;
	
	ProgressDialog progressDialog;
	
	/**
	 * Taken from the response header, so it is -1 when the server sends no length, and that value
	 * is what the model's size carries.
	 */
	long contentLength;
	boolean loaded = false;
	
	public PdfDownloadTask(Activity activity)
	{
		this.activity = activity;
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_TEXT));
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setOnShowListener(new PdfDownloadShowListener(this));
		progressDialog.setOnCancelListener(new PdfDownloadCancelListener(this, activity));
		progressDialog.setCanceledOnTouchOutside(false);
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
			url = params[0];
			
			URL mapUrl = new URL(url);
			
			// params needs two entries; an empty name becomes the current epoch milliseconds plus
			// ".pdf", and a missing entry throws into the catch and yields false.
			if(!params[1].equalsIgnoreCase(""))
				fileName = params[1];
			else
				fileName = Calendar.getInstance().getTimeInMillis() + ".pdf";
			
			URLConnection urlc=mapUrl.openConnection(); 
			urlc.connect();
            contentLength = urlc.getContentLength();
            
            InputStream in = new BufferedInputStream(mapUrl.openStream());
            
            // The finally closes the stream even when readAll throws; that exception then reaches
            // the outer catch and the result is false.
            try
            {
                data = SepXmlBuilder.readAll(in);
            }
            finally
            {
                in.close();
            }
		}
        catch (Exception e) 
        {
        	e.printStackTrace();
        	return false;
        }
		
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		finishDownload(result);
	}
	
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
			// Base64.DEFAULT inserts line breaks into the encoded text.
			String b64Data = Base64.encodeToString(data, Base64.DEFAULT);
			
			// One timestamp, month/day/year with a 24-hour time in the default time zone, fills
			// all three time fields.
			String timeNow = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date());
			
			SEPFileModel file = new SEPFileModel();
			file.setFileName(fileName);
			file.setFileUrl(url);
			file.setSize(String.valueOf(contentLength));
			file.setData(b64Data);
			file.setCreationTime(timeNow);
			file.setLastModifiedTime(timeNow);
			file.setLastAccessTime(timeNow);
			
			PortalRequestTask task = new PortalRequestTask(activity, AppConfig.portalUrl);
			
			// Action 0 makes the new task begin with the client connect step.
			task.setCallback(new PdfDownloadResultListener(this), 0);
			
			task.setFileModel(file);
			
			// From Honeycomb on, execute would run tasks one after another, so the thread pool is
			// chosen to run them in parallel.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				task.execute();
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress)
	{
		updateProgress(progress);
	}
	
	protected void updateProgress(Integer[] progress)
	{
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
