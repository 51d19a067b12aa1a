/*
 * Runnable that asks the browser activity to save its tab states each time it runs.
 */
package com.dramelia.map.presentation;

class BrowserDelayedRunnable implements Runnable {
	final BrowserActivity browserActivity;
	
	BrowserDelayedRunnable(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
	public void run() {
		browserActivity.saveTabStates();
	}
}
