/*
 * Receives session timer events for the browser. Start and tick events only log. Expiry marks the
 * session expired, disconnects a session that is still active, and, when upload is enabled, flags
 * the browser's connection as expired.
 */
package com.dramelia.map.presentation;

import com.dramelia.map.listeners.TimeListener;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

class SessionTimerListener implements TimeListener {
	final BrowserActivity browserActivity;
	
	SessionTimerListener(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
    public void onStartTime(long millis) {
        // millis is logged in whole seconds by integer division; for example, 90500 becomes 90.
        AppUtils.logDebug("MAP_TIMER Application session started for : " + (millis/1000) + " seconds");
    }

	@Override
    public void onTick(long millis) {
        AppUtils.logDebug("MAP_TIMER Application Idle for : " + (millis/1000) + " seconds");
    }

	@Override
    public void onElapsed(long millis) {
        AppUtils.logDebug("MAP_TIMER Timer task completed : " + (millis/1000) + " seconds");
        // sessionExpired is set true on expiry, before any disconnect.
        AppConfig.sessionExpired = true;
        // The disconnect happens only when a session exists and is still active.
        if (null != AppConfig.currentSession && AppConfig.currentSession.isActive()) {
        	browserActivity.disconnectSession();
        }
        AppUtils.logDebug("MAP_TIMER Application session Expired ! Disconnected");
        if (AppConfig.uploadEnabled) {
        	browserActivity.connectionExpired = true;
        }
    }
}
