/*
 * Runs on the UI thread after a page fails to load. It updates navigation, blanks the web view and
 * title, then alerts the user.
 */
package com.dramelia.map.presentation;

import android.widget.TextView;

import com.dramelia.map.R;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.dramelia.map.views.MapWebView;

class LoadFailureRunnable implements Runnable {
	final WebViewListener owner;
	
	final MapWebView webView;
	final TextView titleView;
	
	LoadFailureRunnable(WebViewListener listener, MapWebView view, TextView textView) {
		this.owner = listener;
		this.webView = view;
		this.titleView = textView;
	}
	
	@Override
	public void run() {
		// The loading flag passed is true only when the view reports that its page has not loaded.
		owner.browserActivity.updateNavigation(webView, !webView.isPageLoaded());
    	webView.loadUrl("");
    	titleView.setText("");
    	// With sync enabled, the alert carries a callback that leads back to login; otherwise it
    	// is a plain alert.
    	if (AppConfig.syncEnabled) {
    		AppUtils.showCallbackAlert(owner.browserActivity, owner.browserActivity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_FAILED_TITLE), owner.browserActivity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_FAILED), new LoadFailureRetryListener(this));
    	} else {
    		AppUtils.showAlert(owner.browserActivity, owner.browserActivity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_FAILED_TITLE), owner.browserActivity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_FAILED));
    	}
    	// Clearing syncEnabled afterwards means only the first failure after sync is enabled gets
    	// the login callback.
    	AppConfig.syncEnabled = false;
	}
}
