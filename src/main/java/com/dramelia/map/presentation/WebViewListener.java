/*
 * Relays web view events to the browser activity's UI thread by posting one new runnable per
 * event, with separate runnables for start, error and finish. Progress and reload events instead
 * close a tab whose view has no history and reveal the tab before it.
 */
package com.dramelia.map.presentation;

import android.view.View;
import android.widget.TextView;

import com.dramelia.map.views.MapWebView;

class WebViewListener implements com.dramelia.map.listeners.WebViewListener {
	final BrowserActivity browserActivity;
	
	WebViewListener(BrowserActivity activity) {
		this.browserActivity = activity;
	}

	@Override
    public void onPageStarted(final MapWebView view, final TextView titleTextView) {
		browserActivity.runOnUiThread(new ProgressStartRunnable(this, view, titleTextView));
	}

    @Override
    public void onError(final MapWebView failedView, final TextView titleTextView, int errorCode, final String errorDescription) {
    	// The error code and description are not passed on; LoadFailureRunnable shows a fixed
    	// message.
    	browserActivity.runOnUiThread(new LoadFailureRunnable(this, failedView, titleTextView));
    }

    @Override
    public void onPageFinished(MapWebView view, TextView titleTextView) {
    	browserActivity.runOnUiThread(new TitleUpdateRunnable(this, view, titleTextView));
    }
    
    @Override
    public void onProgress(final MapWebView view, final TextView titleTextView) {
    	// A tab whose own view has no history is closed.
    	if (view.copyBackForwardList().getSize() <= 0) {
    		int position = browserActivity.indexOfWebView(view);
    		// A negative index means the view is not one of the browser's tabs, so nothing is
    		// closed.
    		if (position >= 0) {
    			browserActivity.closeTab(position);
    			// Position 0 reveals the main web view. Position n reveals child n-1 of both the
    			// web view layout and the title layout; for example, closing tab 3 shows child 2
    			// of each.
    			if (position == 0) {
    				browserActivity.webView.setVisibility(View.VISIBLE);
    			} else {
    				browserActivity.webViewLayout.getChildAt(position - 1).setVisibility(View.VISIBLE);
    				browserActivity.tabTitleLayout.getChildAt(position - 1).setVisibility(View.VISIBLE);
    			}
    		}
    	}
    }

	@Override
	public void onReload(MapWebView view, TextView titleTextView) {
		// The same rule as for progress events: a tab with no history is closed, and the tab
		// before it is shown.
		if (view.copyBackForwardList().getSize() <= 0) {
    		int position = browserActivity.indexOfWebView(view);
    		if (position >= 0) {
    			browserActivity.closeTab(position);
    			if (position == 0) {
    				browserActivity.webView.setVisibility(View.VISIBLE);
    			} else {
    				browserActivity.webViewLayout.getChildAt(position - 1).setVisibility(View.VISIBLE);
    				browserActivity.tabTitleLayout.getChildAt(position - 1).setVisibility(View.VISIBLE);
    			}
    		}
    	}
	}
}
