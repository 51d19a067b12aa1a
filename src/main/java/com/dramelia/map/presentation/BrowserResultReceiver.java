/*
 * Receives broadcasts for the browser. Every intent clears the activity's sepFile, and only
 * intents whose action is "BROWSER SCREEN", ignoring case, are read further.
 */
package com.dramelia.map.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramelia.map.util.AppUtils;

class BrowserResultReceiver extends BroadcastReceiver {
	final BrowserActivity browserActivity;
	
	BrowserResultReceiver(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
    public void onReceive(Context context, Intent intent) {
			AppUtils.logDebug("Intent action" + intent.getAction());
    		browserActivity.sepFile = null;
    		if (intent.getAction().equalsIgnoreCase("BROWSER SCREEN")) {
	    		// Code 6 reloads bookmarks and then restarts the session thread, and code 7
	    		// returns to login with 4. A missing code defaults to -1 and does nothing.
	    		int result = intent.getIntExtra("result_code", -1);
	    		switch (result) {
	    		case 6:
	    			browserActivity.loadBookmarks();
    	    		browserActivity.restartSessionThread();
	    			break;
	    			
	    		case 7:
	    			browserActivity.returnToLogin(4);
	    			break;
	    		}
    		}
    }
}
