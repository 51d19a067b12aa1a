/*
 * Session listener for the browser that reacts only to logout, sending the user back to login with
 * code 3. Ready, login and failure events do nothing.
 */
package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SessionListener;

class SessionCallbackAdapter implements SessionListener {
final BrowserActivity browserActivity;

SessionCallbackAdapter(BrowserActivity activity) {
	browserActivity = activity;
}

@Override
public void onReady() {}

@Override
public void onLogin(String user, String password) {}

@Override
public void onLogout() {
	browserActivity.returnToLogin(3);
}

@Override
public void onFailure() {}
}
