/*
 * Runs on the UI thread when a page starts loading. It tells the browser to update navigation for
 * the view with the loading flag set to true, and it shows the localized progress text as the
 * title.
 */
package com.dramelia.map.presentation;

import android.widget.TextView;

import com.dramelia.map.R;
import com.dramelia.map.views.MapWebView;

class ProgressStartRunnable implements Runnable {
	final WebViewListener owner;
	
	final MapWebView webView;
	final TextView titleView;
	
	ProgressStartRunnable(WebViewListener listener, MapWebView view, TextView textView) {
		this.owner = listener;
		this.webView = view;
		this.titleView = textView;
	}
	
	@Override
	public void run() {
		owner.browserActivity.updateNavigation(webView, true);
		titleView.setText(owner.browserActivity.getString(R.string.LOCALIZED_CONNECTION_PROGRESS_TEXT));
	}
}
