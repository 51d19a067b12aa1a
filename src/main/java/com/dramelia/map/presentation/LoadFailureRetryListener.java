/*
 * Callback for the load-failure alert. When it reports ready, the browser reached through the
 * runnable's owner returns to login with code 4; the other session events are ignored.
 */
package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

class LoadFailureRetryListener implements SessionListener {
	final LoadFailureRunnable parent;
	
	LoadFailureRetryListener(LoadFailureRunnable runnable) {
		this.parent = runnable;
	}
	
	@Override
	public void onReady() {
		parent.owner.browserActivity.returnToLogin(4);
	}

	@Override
	public void onLogin(String user, String password) {}

	@Override
	public void onLogout() {}

	@Override
	public void onFailure() {}
}
