/*
 * Runs one step of a portal exchange per task instance: connect, login, then file transfer,
 * selected by action. Each step builds an XML request, posts it with the session cookie and parses
 * the reply in onResponse. A successful step 0 or 1 starts a new task for the next step, carrying
 * over callback, file model, cookie and progress dialog. Step 2 stores the returned file encrypted
 * and reports success through the callback, and a failure at any step reports the failing action
 * as its code.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Base64;

import com.dramelia.map.HttpHelper;
import com.dramelia.map.R;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.listeners.KeyValueListener;
import com.dramelia.map.listeners.SepXmlBuilder;
import com.dramelia.map.model.SEPFileModel;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.dramelia.map.util.XmlParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;

import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Talks to the portal server in three chained steps:
 * 0 - connects the client
 * 1 - logs in
 * 2 - sends the file and stores the returned file encrypted in local storage
 */
public class PortalRequestTask extends AsyncTask<Void, Void, String>
{
	Activity activity;
	
	/**
	 * Must be set through setCallback before execute; 0 connects, 1 logs in, 2 sends the file.
	 */
	int action = 0;
	
	SEPFileModel fileModel = null;
	
	boolean success = false;
	
	String url;
	
	/**
	 * Null for the first request and filled from that response's Set-Cookie header, then handed to
	 * each following task so every step uses the same session.
	 */
	String cookie = null;
	
	/**
	 * Created only by the action 0 task and passed to later tasks through setProgressDialog;
	 * onResponse and reportError both use it, so a task started at another action needs it set.
	 */
	ProgressDialog progressDialog;
	
	KeyValueListener callback;
	
	byte[] fileData = null;
	
	String fileName = "";
	
	String fileKey = "";
	
	public PortalRequestTask(Activity activity, String url)
	{
		this.activity = activity;
		
		this.url = url;
	}
	
	@Override
	protected String doInBackground(Void... params) 
	{
		return request(params);
	}
	
	@Override
	protected void onPreExecute() 
	{
		if(action == 0)
		{
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_TEXT));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.setOnShowListener(new PortalRequestShowListener(this));
			progressDialog.show();
		}
		
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		onResponse(result);
	}
	
	protected String request(Void[] params)
	{
		String xml = "";
		
		String res = "";
		
		// A new process-wide default cookie handler is installed on every request.
		CookieManager cookieManager = new CookieManager();
		 
		CookieHandler.setDefault(cookieManager);
		
		try
		{
			switch(action)
			{
				case 0:
					
					String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
					
					AppUtils.logDebug(deviceId);
					
					// Only the part of the stored user name before the first '@' is sent, so
					// "user@host" becomes "user".
					xml = SepXmlBuilder.buildClientConnect("ANDROID " + deviceId, 
							AppUtils.getStringPreference(activity, "map_username").split("@")[0]);
				break;
				
				case 1:
					
					xml = SepXmlBuilder.buildLoginRequest(AppUtils.getStringPreference(activity, "map_username").split("@")[0], 
							AppConfig.password);
				break;
				
				case 2:
					
					xml = SepXmlBuilder.buildFileRequest(fileModel);
					
				break;
			}
			
			// The request XML is written to a temp file, and onResponse does the same with the
			// reply.
			AppUtils.writeTempFile(activity, xml);
			
			// Without a network the result stays "" and success false, so onResponse reports an
			// error with an empty text.
			if(AppUtils.isNetworkAvailable(activity))
			{
				HttpResponse response = HttpHelper.postRequest(url, xml, cookie);
				
				if(cookie == null)
					cookie = response.getHeaders("Set-Cookie")[0].getValue();
				
				res = HttpHelper.readBody(response);
				
				success = true;
			}
			else
				success = false;
			
		}
		catch(Exception e)
		{
			success = false;
			e.printStackTrace();
		}
		
		// Returns "" whenever the request was not sent or failed.
		return res;
	}
	
	public void setProgressDialog(ProgressDialog progressDialog)
	{
		this.progressDialog = progressDialog;
	}
	
	public void setCallback(KeyValueListener callback, int action)
	{
		this.callback = callback;
		this.action = action;
	}
	
	public void setFileModel(SEPFileModel fileModel)
	{
		this.fileModel = fileModel;
	}
	
	public void setCookie(String cookie)
	{
		this.cookie = cookie;
	}
	
	/**
	 * Succeeds only when result is "ok" in any case and result_code is "0", then starts the login
	 * task without waiting for it. Any exception while parsing counts as failure.
	 */
	private boolean handleConnectResponse(String result)
	{
		boolean success = true;
		
		try
		{
			Document doc = XmlParser.parseDocument(result);
			
			NodeList codeList = doc.getElementsByTagName("result");
			
			NodeList resultList = doc.getElementsByTagName("result_code");
			
			String code = XmlParser.getNodeValue(codeList.item(0));
			
			String resultCode = XmlParser.getNodeValue(resultList.item(0));
			
			if(code.equalsIgnoreCase("ok") && resultCode.equalsIgnoreCase("0"))
			{
				PortalRequestTask task = new PortalRequestTask(activity, url);
				
				task.setCallback(callback, 1);
				
				task.setFileModel(fileModel);
				
				task.setCookie(cookie);
				
				task.setProgressDialog(progressDialog);
				
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
			}
			else
				success = false;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			success = false;
		}
		
		return success;
	}
	
/**
 * Same checks as the connect step, but a success starts the action 2 file task.
 */
private boolean handleLoginResponse(String result)
	{
		boolean success = true;
		
		try
		{
			Document doc = XmlParser.parseDocument(result);
			
			NodeList codeList = doc.getElementsByTagName("result");
			
			NodeList resultList = doc.getElementsByTagName("result_code");
			
			String code = XmlParser.getNodeValue(codeList.item(0));
			
			String resultCode = XmlParser.getNodeValue(resultList.item(0));
			
			if(code.equalsIgnoreCase("ok") && resultCode.equalsIgnoreCase("0"))
			{
				success = true;
				
				PortalRequestTask task = new PortalRequestTask(activity, url);
				
				task.setCallback(callback, 2);
				
				task.setFileModel(fileModel);
				
				task.setCookie(cookie);
				
				task.setProgressDialog(progressDialog);
				
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					task.execute();
			}
			else
				success = false;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Only result_code is checked here; the data and file name come from the reply, and fileKey
	 * from the model's URL.
	 */
	private boolean handleFileResponse(String result)
	{
		boolean success = false;
		
		try
		{
			Document doc = XmlParser.parseDocument(result);
			
			NodeList resultList = doc.getElementsByTagName("result_code");
			
			String resultCode = XmlParser.getNodeValue(resultList.item(0));
			
			if(resultCode.equalsIgnoreCase("0"))
			{
				NodeList dataList = doc.getElementsByTagName("data");
			
				NodeList nameList = doc.getElementsByTagName("filename");
				
				String base64Data = XmlParser.getNodeValue(dataList.item(0));
				
				fileData = Base64.decode(base64Data, Base64.DEFAULT);
				
				fileName = XmlParser.getNodeValue(nameList.item(0));
				
				fileKey = fileModel.getFileUrl();
				
				CryptoUtils.ensureDirectories();
				
				File destFile = new File(AppConfig.mapDirectory + fileName);
				
				// A returned name such as "../x.pdf" resolves outside mapDirectory, so nothing is
				// written and the step fails.
				if(!isInsideDirectory(new File(AppConfig.mapDirectory), destFile))
					return false;
				
				CryptoUtils.encryptWithNewKey(new ByteArrayInputStream(fileData), new FileOutputStream(destFile));
				
				success = true;
			}
			else
				success = false;
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Runs on the UI thread after each step. Steps 0 and 1 leave the dialog showing for the next
	 * task, while step 2 dismisses it before calling back. A failed request or a failed handler
	 * both end in reportError with the current action.
	 */
	protected void onResponse(String result)
	{
		AppUtils.writeTempFile(activity, result);
		
		if(success)
		{
			switch(action)
			{
				case 0:
					
					success = handleConnectResponse(result);
					
				break;
				
				case 1:
					
					success = handleLoginResponse(result);
					
				break;
				
				case 2:
					
					success = handleFileResponse(result);
					
					if(progressDialog.isShowing())
						progressDialog.dismiss();
					
					if(success)
						callback.onStringChanged(fileName, fileKey);
					
				break;
			}
			
			if(!success)
				reportError(result);
		}
		else
			reportError(result);
		
		super.onPostExecute(result);
	}
	
	/**
	 * Compares canonical paths with a trailing separator, so for base "/data/map" the file
	 * "/data/mapx/f" is rejected, since "/data/mapx/f" does not start with "/data/map/".
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException
	{
		String base = dir.getCanonicalPath();
		
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Passes the raw response, or "" when no request went out, along with the action as the
	 * failure code.
	 */
	private void reportError(String result)
	{
		if(progressDialog.isShowing())
			progressDialog.dismiss();
		
		callback.onIntChanged(result, action);
	}
}
