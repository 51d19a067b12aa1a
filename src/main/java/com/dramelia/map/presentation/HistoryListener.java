package com.dramelia.map.presentation;

import com.dramelia.map.listeners.SelectionListener;
import com.dramelia.map.tabs.TabFragment;

class HistoryListener implements SelectionListener {
	final BrowserActivity browserActivity;
	
	HistoryListener(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
	public void onSelected(TabFragment aThis) {
		// Selecting shows the tab and deselecting closes it, both by the fragment's position.
		browserActivity.showTab(browserActivity, aThis.getPosition());
	}

	@Override
	public void onDeselected(TabFragment aThis) {
		browserActivity.closeTab(aThis.getPosition());
	}
}
