/*
 * Shows a two-item delete/cancel menu when a row is long-pressed with type 1; other types are
 * ignored. The order of the items matters, because BookmarkMenuClickListener treats index 0 as
 * delete and 1 as cancel.
 */
package com.dramelia.map.presentation;

import android.app.AlertDialog;

import com.dramelia.map.R;
import com.dramelia.map.views.BookmarkListView;
import com.dramelia.map.views.ItemLongClickListener;

class BookmarkMenuListener implements ItemLongClickListener {
	final BrowserActivity browserActivity;
	
	BookmarkMenuListener(BrowserActivity activity) {
		this.browserActivity = activity;
	}
	
	@Override
	public void onItemLongClick(BookmarkListView view, int position, int type) {
		// Only the type argument is tested here, whereas the click handler reads the item's own
		// type.
		if (type == 1) {
        	CharSequence[] bookmarkOptions = {browserActivity.getString(R.string.LOCALIZED_PDF_DELETE),
        									  browserActivity.getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL)};
        			
            AlertDialog.Builder builder = new AlertDialog.Builder(browserActivity);
            builder.setItems(bookmarkOptions, new BookmarkMenuClickListener(this, view, position));
            builder.show();
        }
	}
}
