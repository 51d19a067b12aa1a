/*
 * Handles a tap on a bookmark list row. A row of item type 0 opens the matching entry of
 * AppConfig.bookmarks in a tab, and a row of item type 1 opens the matching entry of
 * AppConfig.readingList in the reader. Bookmark rows are matched by comparing the row title,
 * ignoring case, with each bookmark's description, so the row position is not used as the bookmark
 * index.
 */
package com.dramelia.map.presentation;

import android.os.Bundle;

import com.dramelia.map.R;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.dramelia.map.views.BookmarkListView;
import com.dramelia.map.views.ItemClickListener;

class BookmarkItemClickListener implements ItemClickListener {
	final BrowserActivity browserActivity;
	
	BookmarkItemClickListener(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
	public void onItemClick(BookmarkListView view, int position, int type) {
		// The type argument is not read; the item's own type picks the branch, and any type other
		// than 0 or 1 does nothing.
		if (view.getItem(position).getType() == 0) {
        	if (AppConfig.bookmarks != null) {
	            for (int index = 0;index < AppConfig.bookmarks.size();index++) {
	            	// The loop does not stop at the first match, so each bookmark whose
	            	// description matches is acted on, and duplicate descriptions open several
	            	// tabs.
	            	if (view.getItem(position).getTitle().equalsIgnoreCase(AppConfig.bookmarks.get(index).description)) {
		            	// A start URL containing "https:" in any letter case gets an alert and is
		            	// not opened.
		            	if (!AppConfig.bookmarks.get(index).startURL.toLowerCase().contains("https:")) {
		            		// tabViewVisible decides between adding a new tab and opening in a
		            		// tab; both receive the bookmark's index in AppConfig.bookmarks.
		            		if(browserActivity.tabViewVisible)
		            			browserActivity.addTab(index);
		            		else
		            			browserActivity.openInTab(index);
		            		browserActivity.tabsAdapter.notifyDataSetChanged();
	            		} else {
	            			AppUtils.showAlert(browserActivity, browserActivity.getString(R.string.LOCALIZED_ALERT_TITLE_TEXT), browserActivity.getString(R.string.LOCALIZED_CONNECTION_SECURE_UNSUPPORTED));
	            		}
	            	}
	            }
            }
        } else if (view.getItem(position).getType() == 1) {
        	if (AppConfig.readingList != null) {
        		Bundle extras = new Bundle();
        		if (AppConfig.bookmarks != null) {
        			// Position is reduced by the download count to index the reading list: with 3
        			// downloads, position 5 reads request 2.
        			position = position - AppConfig.bookmarks.size();
        		}
        		extras.putString("fileName", AppConfig.readingList.get(position).description);
        		extras.putString("fileUrl", AppConfig.readingList.get(position).startURL);
        		browserActivity.openReader(extras, true);
        	}
        }
	}
}
