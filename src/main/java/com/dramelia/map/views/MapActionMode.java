/*
 * Replaces the text-selection action mode with an empty shell. The setters ignore their input and
 * finish does nothing. getMenu and the title, subtitle and custom view getters all return null.
 */
package com.dramelia.map.views;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

/**
 * The action mode MapWebView returns in place of the system's text selection: it offers no menu,
 * so page text cannot be copied out.
 */
class MapActionMode extends ActionMode {
    final MapWebView webView;

    MapActionMode(MapWebView webView) {
        this.webView = webView;
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void setTitle(int resId) {
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
    }

    @Override
    public void setSubtitle(int resId) {
    }

    @Override
    public void setCustomView(View view) {
    }

    @Override
    public void invalidate() {
    }

    @Override
    public void finish() {
    }

    @Override
    public Menu getMenu() {
        return null;
    }

    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public CharSequence getSubtitle() {
        return null;
    }

    @Override
    public View getCustomView() {
        return null;
    }

    @Override
    public MenuInflater getMenuInflater() {
        // The only getter here that returns an object: an inflater built from the web view's
        // context, so a caller asking for one gets a working inflater tied to that context.
        return new MenuInflater(webView.getContext());
    }
}
