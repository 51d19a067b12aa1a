/*
 * Bridges the credentials dialog to a pending WebView HTTP auth request: a login answers the
 * request with the entered username and password, and a failure cancels it.
 */
package com.dramelia.map.views;

import android.webkit.HttpAuthHandler;
import android.webkit.WebView;

import com.dramelia.map.listeners.SessionListener;

class AuthCredentialsCallback implements SessionListener {

    final MapWebViewClient client;
    final WebView view;
    final HttpAuthHandler handler;

    AuthCredentialsCallback(MapWebViewClient client, WebView view, HttpAuthHandler handler){

        this.client = client;
        this.view = view;
        this.handler = handler;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onLogin(String username, String password){

        handler.proceed(username, password);

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onFailure() {
        // Loading is stopped first, which marks the MapWebView as loaded. The auth request is then
        // cancelled and the listener gets a progress call with the view's title text view.
        view.stopLoading();
        handler.cancel();
        client.webView.listener.onProgress((MapWebView) view, client.webView.titleTextView);

    }
}
