/*
 * Picks the next screen, starts it, and finishes the main activity. An active session goes to
 * BrowserActivity when a SEP file model is present and to AppConfig.activityClass otherwise. An
 * inactive or absent session goes to Login.
 */
package com.dramelia.map.presentation;

import android.content.Intent;

import com.dramelia.map.util.AppConfig;

class SessionLauncher implements Runnable {
	final DrameLiaMain mainActivity;
	
	SessionLauncher(DrameLiaMain main) {
		this.mainActivity = main;
	}
	
	@Override
    public void run() {
    	Intent intent = new Intent();
        if(null != AppConfig.currentSession){
        	if (AppConfig.currentSession.isActive()) {
        		if(null != AppConfig.activityClass){
        			if(null != mainActivity.sepFileModel){
        				intent.setClass(mainActivity, BrowserActivity.class);
        			}else{
        				intent.setClass(mainActivity, AppConfig.activityClass);
        			}
    				intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
    				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    			}
        	}else{
        		intent.setClass(mainActivity, Login.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        	}
        }else{
        	intent.setClass(mainActivity, Login.class);
        }
        
    	// The SEP file model is added as an extra for whichever screen was chosen, and
    	// isOpeningSEPFile always carries AppConfig.zoomEnabled.
    	if(null != mainActivity.sepFileModel){
    		intent.putExtra("SEP_File", mainActivity.sepFileModel);
        }
    	intent.putExtra("isOpeningSEPFile", AppConfig.zoomEnabled);
        mainActivity.startActivity(intent);
        // finish removes this launcher from the back stack once the next screen has been started.
        mainActivity.finish();
    }
}
