/*
 * On each layout pass, judges whether the soft keyboard is open by comparing the root view's
 * height with the watched view's height.
 */
package com.dramelia.map.presentation;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dramelia.map.util.AppConfig;

class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BrowserActivity browserActivity;
	final View rootView;
	
	KeyboardVisibilityListener(BrowserActivity activity, View mainView) {
		this.browserActivity = activity;
		this.rootView = mainView;
	}

	@Override
	public void onGlobalLayout() {
		int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
		// A gap above 100 pixels counts as the keyboard shown; for example, 1920 minus 1100 gives
		// 820. There is no stored state, so the notice repeats on every qualifying pass and goes
		// to AppConfig.browserActivity, not to the field.
		if (heightDiff > 100) { 
		     AppConfig.browserActivity.onKeyboardShown();
		}
	}
}
