/*
 * Routes page-lifecycle events from the platform to the owning MapWebView. It flips that view's
 * pageLoaded flag and forwards start, finish and error to its WebViewListener along with the title
 * view. For non-https resource loads it wipes saved form data and credentials from the WebView
 * database. HTTP auth requests open a username and password dialog answered through
 * AuthCredentialsCallback. An expired session turns errors into the expired-session dialog, and
 * mailto links become a send intent instead of navigation.
 */
package com.dramelia.map.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import com.dramelia.map.R;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

class MapWebViewClient extends WebViewClient{

    /**
     * The owning view. Its activity, listener, title view and pageLoaded field are read and
     * written directly, so the view must be attached first.
     */
    final MapWebView webView;

    public MapWebViewClient(MapWebView webView, Activity c)
            {

                super();

                this.webView = webView;

            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // Any URL containing https: is only logged, and super is skipped. Every other
                // resource load first clears saved form data, site passwords and HTTP auth
                // credentials.
                if (url.contains("https:")) {

                    AppUtils.logDebug("onLoadResource Https link:  -- " + url);
                } else {

                    // getInstance uses the owning view's activity, which comes from attach or from
                    // the Activity constructor.
                    WebViewDatabase webDb = WebViewDatabase.getInstance(webView.activity);
                    if (webDb != null) {
                        if (webDb.hasFormData())
                            webDb.clearFormData();
                        if (webDb.hasUsernamePassword())
                            webDb.clearUsernamePassword();
                        if (webDb.hasHttpAuthUsernamePassword())
                            webDb.clearHttpAuthUsernamePassword();
                    }

                    AppUtils.logDebug("onLoadResource " + url);
                    super.onLoadResource(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The flag is set before the listener runs, so isPageLoaded already reports true
                // inside the listener's onPageFinished.
                webView.pageLoaded = true;
                webView.listener.onPageFinished((MapWebView) view, webView.titleTextView);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // The flag is cleared before notifying, so isPageLoaded reports false inside the
                // listener's onPageStarted.
                webView.pageLoaded = false;

                webView.listener.onPageStarted((MapWebView) view, webView.titleTextView);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                AppUtils.logDebug(errorCode + ", " + description + ", " + failingUrl + " onReceivedError");

                // The flag stays false until a later page finish, stopLoading or progress of 100.
                webView.pageLoaded = false;

                // With a live session, failures on https URLs are not reported to the listener.
                // With an expired session, the load is stopped, loadUrl gets an empty argument and
                // the expired-session dialog replaces any error report.
                if (!AppConfig.sessionExpired) {

                    if (!failingUrl.contains("https:")) {

                        webView.listener.onError((MapWebView) view, webView.titleTextView, errorCode, description);

                    }
                } else {
                    webView.stopLoading();
                    view.loadUrl("");
                    AppUtils.showResultDialog(webView.activity, webView.activity.getString(R.string.LOCALIZED_CONNECTION_AUTH_TITLE), webView.activity.getString(R.string.LOCALIZED_CONNECTION_EXPIRED), "LOGIN SCREEN", 4);
                }
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                                                  HttpAuthHandler handler, String host, String realm) {

                AppUtils.logDebug(realm + ", " + host + ", onReceivedHttpAuthRequest");

                // AuthCredentialsCallback keeps the handler until the dialog answers: a login
                // calls proceed and a failure calls cancel. This method returns with the request
                // still pending.
                AppUtils.showInputDialog(webView.activity, webView.activity.getString(R.string.LOCALIZED_PORTAL_PROGRESS_AUTHENTICATION_REQUIRED), webView.activity.getString(R.string.LOCALIZED_CONNECTION_USERNAME), webView.activity.getString(R.string.LOCALIZED_CONNECTION_PASSWORD), new AuthCredentialsCallback(this,view,handler));

                // proceed with username and password
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                AppUtils.logDebug(realm + ", " + account + ", " + args + " onReceivedLoginRequest");
                webView.pageLoaded = false;
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                AppUtils.logDebug(error.getUrl() + ", " + error.toString() + ", onReceivedSslError");
                // super keeps the platform default for SSL errors, which cancels the load.
                webView.pageLoaded = false;

                super.onReceivedSslError(view, handler, error);
            }

            /**
             * mailto links open a send intent, reload the current page and return true. Any other
             * URL is left to the view to load: false is returned.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Starts true and is cleared only for non-mailto URLs; returning false lets the
                // WebView load those itself.
                boolean consumed = true;

                AppUtils.logDebug("shouldOverrideUrlLoading" + url);
                // The flag is cleared even for mailto links, and the reload below restarts the
                // current page.
                webView.pageLoaded = false;

                if (url.startsWith("mailto:")) {

                    // MailTo.parse splits the link into to, cc, subject and body. To and Cc each
                    // go in as one-element arrays, the form ACTION_SEND expects.
                    MailTo mt = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");

                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());

                    i.putExtra(Intent.EXTRA_CC, new String[]{mt.getCc()});
                    i.putExtra(Intent.EXTRA_TEXT, mt.getBody());

                    // With no app that handles ACTION_SEND, the link does nothing.
                    try {
                        webView.activity.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                    //If it is a mailTo link then reload webview for current url
                    view.reload();
                } else {
                    consumed = false;

                }
                return consumed;
            }
        }
