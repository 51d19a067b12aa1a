/*
 * Receives page events from a MapWebView: start, error with code and description, progress, finish
 * and reload, each with the title TextView to update.
 */
package com.dramelia.map.listeners;

import android.widget.TextView;

import com.dramelia.map.views.MapWebView;

public interface WebViewListener {

    public void onPageStarted(MapWebView view, TextView title);

    public void onError(MapWebView view, TextView title, int errorCode, String description);

    public void onPageFinished(MapWebView view, TextView title);

    public void onProgress(MapWebView view, TextView title);

    public void onReload(MapWebView view, TextView title);
}
