/*
 * Forwards network events to the browser activity. On start, it asks the activity to stop an idle
 * session, and on any connectivity change, whatever the NetworkInfo holds, it asks the activity to
 * resume.
 */
package com.dramelia.map.presentation;

import android.net.NetworkInfo;

import com.dramelia.map.listeners.NetworkListener;

class BrowserConnectionListener implements NetworkListener {
final BrowserActivity activity;

BrowserConnectionListener(BrowserActivity browserActivity) {
	this.activity = browserActivity;
}

@Override
public void onStart() {
	activity.stopSessionIfIdle();
}

@Override
public void onNetworkChanged(NetworkInfo info) {
	activity.resumeAfterRestart();
}
}
