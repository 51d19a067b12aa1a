package com.dramelia.map.model;

import android.graphics.Bitmap;

import com.dramelia.map.views.MapWebView;

/**
 * One open page as the tab overview shows it: a screenshot, the web view and its title.
 */
public class PageSnapshot {
    private Bitmap screenshot;
    private MapWebView webView;
    private String title;

    public Bitmap getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    public MapWebView getWebView() {
        return webView;
    }

    public void setWebView(MapWebView webView) {
        this.webView = webView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
