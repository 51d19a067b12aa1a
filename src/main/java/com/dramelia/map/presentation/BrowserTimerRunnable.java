/*
 * Runnable that asks the browser activity to save its tab states each time it runs, the same
 * action as BrowserDelayedRunnable.
 */
package com.dramelia.map.presentation;

class BrowserTimerRunnable implements Runnable {
	final BrowserActivity browserActivity;
	
	BrowserTimerRunnable(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
	public void run() {
		browserActivity.saveTabStates();
	}
}
