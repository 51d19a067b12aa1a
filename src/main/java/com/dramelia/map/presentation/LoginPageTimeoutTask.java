/*
 * Fallback for the branding page. If the first load has reached 10 percent progress or less when
 * this runs, branding is marked unloaded and the bundled branding.html is loaded.
 */
package com.dramelia.map.presentation;

class LoginPageTimeoutTask implements Runnable {
	final LoginWebViewClient listener;
	
	LoginPageTimeoutTask(LoginWebViewClient client) {
		this.listener = client;
	}
	
	@Override
	public void run() {
		if (listener.firstLoad && (listener.loginActivity.brandingWebView.getProgress() <= 10)){
			listener.loginActivity.brandingLoaded = false;
			listener.loginActivity.brandingWebView.loadUrl("file:///android_asset/www/branding.html");
		}
	}
}
