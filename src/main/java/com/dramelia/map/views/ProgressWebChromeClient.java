/*
 * Keeps the owning MapWebView's pageLoaded flag in step with load progress: false for each report
 * under 100 and true at 100.
 */
package com.dramelia.map.views;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressWebChromeClient extends WebChromeClient{

        final MapWebView webView;
   ProgressWebChromeClient(MapWebView webView){
        super();

        this.webView = webView;

    }

    @Override
        public void onProgressChanged(WebView view, int progress) {

            webView.pageLoaded = false;

            if (progress == 100) {
                webView.pageLoaded = true;
            }
        }
    }
