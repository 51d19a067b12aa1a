/*
 * Shows a non-cancelable spinner while a file is decrypted on a background thread into an
 * in-memory buffer, then dismisses it and passes a success flag and the bytes to a DataCallback on
 * the UI thread.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dramelia.map.R;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.listeners.DataCallback;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.Key;

/**
 * Background task that decrypts the file at the given path with the given key
 * and hands the decrypted bytes to the callback.
 */
public class DecryptTask extends AsyncTask<Void, Void, Void>
{
	Activity activity;
	
	String path;
	Key key;
	
	DataCallback callback;
	
	ProgressDialog progressDialog;
	
	/**
	 * Starts true and is overwritten by the result of decryptStream, or set to false when anything
	 * throws, including opening a missing file.
	 */
	boolean success = true;
	
	/**
	 * Filled by decrypt in the background and read once in deliverResult.
	 */
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	
	public DecryptTask(Activity activity, String path, Key key, DataCallback callback)
	{
		this.activity = activity;
		this.path = path;
		this.key = key;
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() 
	{
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(activity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_TEXT));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.setOnShowListener(new DecryptShowListener(this));
		progressDialog.show();
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		return decrypt(params);
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		deliverResult(result);
	}
	
	protected Void decrypt(Void[] params)
	{
		
		try
		{
			success = CryptoUtils.decryptStream(new FileInputStream(path), output, key);
		}
		catch(Exception e)
		{
			success = false;
			e.printStackTrace();
		}
		
		return null;
	}
	
	protected void deliverResult(Void result)
	{
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		
		// On failure this holds whatever was written before the error, possibly nothing, so
		// callers should check the success flag first.
		byte[] data = output.toByteArray();
		
		callback.onData(success, data);
		
		super.onPostExecute(result);
	}
}
