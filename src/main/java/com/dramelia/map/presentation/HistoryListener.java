/*
 * Maps tab fragment selection events to the browser. Selecting a fragment shows the tab at the
 * fragment's position, and deselecting it closes the tab at that position.
 */
package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SelectionListener;
import com.dramelia.map.tabs.TabFragment;

class HistoryListener implements SelectionListener {
	final BrowserActivity browserActivity;
	
	HistoryListener(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
	public void onSelected(TabFragment tabFragment) {
		browserActivity.showTab(browserActivity, tabFragment.getPosition());
	}

	@Override
	public void onDeselected(TabFragment tabFragment) {
		browserActivity.closeTab(tabFragment.getPosition());
	}
}
