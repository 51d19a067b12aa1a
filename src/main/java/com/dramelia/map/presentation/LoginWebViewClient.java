/*
 * Tracks loading of the login branding page. Each page start re-arms a 5-second timeout, a
 * finished page records whether branding came from a network URL, and any error falls back to the
 * bundled page.
 */
package com.dramelia.map.presentation;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {
	final Login loginActivity;
	Handler pageHandler = null;
	/**
	 * A single task instance is kept, so removeCallbacks can cancel the timeout posted for the
	 * previous page.
	 */
	Runnable timeoutTask = new LoginPageTimeoutTask(this);
	boolean firstLoad = true;
	
	LoginWebViewClient(Login login) {
		this.loginActivity = login;
	}
	
	@Override
    public void onPageFinished(WebView view, String url){
		// Any URL containing "http" counts as remote branding; the local file URL of the bundled
		// page does not.
		if(url.contains("http")){
		    loginActivity.brandingLoaded = true;
		}else{
		    loginActivity.brandingLoaded = false;
		}
		// After the first finish, the timeout task no longer reloads anything.
		firstLoad = false;
    }
	
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (null != pageHandler) {
			pageHandler.removeCallbacks(timeoutTask);
		}
		pageHandler = new Handler();
		pageHandler.postDelayed(timeoutTask, 5000);
    }
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loginActivity.brandingLoaded = false;
		loginActivity.brandingWebView.loadUrl("file:///android_asset/www/branding.html");
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
