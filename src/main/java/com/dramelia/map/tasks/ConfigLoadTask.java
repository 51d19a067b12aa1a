/*
 * Fetches agent properties from a server URL built from a server name and hands them to a
 * PropertiesCallback, falling back to the bundled agclient raw resource when the fetch yields no
 * stream, the stream fails to load, or the task is cancelled. The network read happens in
 * doInBackground and leaves its result in the shared stream field, which deliverResult then parses
 * on the UI thread. onPreExecute starts a ConfigLoadWatchdog thread for this task before the
 * optional spinner dialog appears. The callback runs once per load path, with a flag telling
 * whether the properties came from the server.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.dramelia.map.HttpHelper;
import com.dramelia.map.R;
import com.dramelia.map.listeners.PropertiesCallback;
import com.dramelia.map.util.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoadTask extends AsyncTask<Void, Void, Void>
{
	Activity activity;
	
	ProgressDialog progressDialog;
	
	PropertiesCallback callback;

	String url = "";
	
	InputStream stream = null;
	
	boolean showDialog = true;
	
	boolean fromServer = false;
	
	/**
	 * Cleared only after the properties have been delivered in deliverResult.
	 */
	boolean pending = true;
	
	public ConfigLoadTask(Activity activity, String serverName, PropertiesCallback callback, boolean showDialog)
	{
		this.activity = activity;
		
		// The server name is spliced in where the text "server_name" appears, with spaces escaped,
		// so "My Server" becomes "My%20Server".
		this.url = AppConfig.agentPropertiesUrl.replace("server_name", serverName.replace(" ", "%20"));
		
		this.callback = callback;
		
		this.showDialog = showDialog;
	}
	
   /**
    * A null input selects the bundled resource; a server stream that throws while loading recurses
    * with null, so the callback sees bundled properties and fromServer false. If the bundled load
    * itself throws, the callback still runs with whatever was read, possibly nothing.
    */
   private void loadProperties(InputStream input)
	{
		Properties properties = new Properties();
		
		// falls back to the bundled properties when nothing was fetched
		if(input == null)
		{
			fromServer = false;
			
			input = activity.getResources().openRawResource(R.raw.agclient);
		}
		else
			fromServer = true;
		
		try 
		{
			properties.load(input);
			input.close();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			// a server stream that fails part way falls back to the bundled properties too
			if(fromServer)
			{
				loadProperties(null);
				return;
			}
		}
		
		// showDialog is tested first because progressDialog is only created when it is true.
		if(showDialog && progressDialog.isShowing())
			progressDialog.dismiss();
		
		callback.onLoaded(properties, fromServer);
	}
	
	@Override
	protected Void doInBackground(Void... params) 
	{
		return fetch(params);
	}
	
	/**
	 * Any failure is only logged, leaving stream null, which makes loadProperties use the bundled
	 * properties.
	 */
	protected Void fetch(Void[] params)
	{
		try 
		{
			stream =  HttpHelper.getContentStream(
					url);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	@Override
	protected void onCancelled()
	{
		// Loads the bundled properties so the callback still gets a result after cancellation.
		cancel(true);
		loadProperties(null);
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Void result) 
	{
		deliverResult(result);
	}
	
	protected void deliverResult(Void result)
	{
		loadProperties(stream);
		pending = false;
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() 
	{
		new Thread(new ConfigLoadWatchdog(this)).start();
		
		if(showDialog)
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_TEXT));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		
		super.onPreExecute();
	}
}
