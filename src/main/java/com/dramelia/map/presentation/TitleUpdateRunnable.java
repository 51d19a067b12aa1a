/*
 * Runs on the UI thread when a page finishes loading. It clears the loading state in navigation
 * and sets the tab title.
 */
package com.dramelia.map.presentation;

import android.widget.TextView;

import com.dramelia.map.util.AppConfig;
import com.dramelia.map.views.MapWebView;

class TitleUpdateRunnable implements Runnable {
	final WebViewListener owner;
	
	final MapWebView webView;
	final TextView titleView;
	
	TitleUpdateRunnable(WebViewListener listener, MapWebView view, TextView textView) {
		this.owner = listener;
		this.webView = view;
		this.titleView = textView;
	}
	
	@Override
	public void run() {
		owner.browserActivity.updateNavigation(webView, false);
        String title = webView.getTitle();
        // A null or blank title, such as "   ", falls back to the page URL.
        if (title == null || title.trim().equalsIgnoreCase("")) {
                title = webView.getUrl();
        }
        // Views tagged -1 show AppConfig.startPageTitle instead of the title.
        if (webView.getBookmarkIndex() == -1) {
        	titleView.setText(AppConfig.startPageTitle);
        } else {
        	titleView.setText(title);
        }
	}
}
