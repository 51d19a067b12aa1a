/*
 * Acts on the choice made in the bookmark long-press menu. Item 0 removes the bookmark at the
 * stored row by its title and then refreshes the list; item 1 only closes the dialog.
 */
package com.dramelia.map.presentation;

import android.content.DialogInterface;

import com.dramelia.map.views.BookmarkListView;

class BookmarkMenuClickListener implements DialogInterface.OnClickListener {
	final BookmarkMenuListener parent;
	final BookmarkListView listView;
	final int index;
	
	BookmarkMenuClickListener(BookmarkMenuListener parent, BookmarkListView listView, int position) {
		this.parent = parent;
		this.listView = listView;
		this.index = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// The title is read before the refresh, while the stored index still points at the
			// pressed row.
			parent.browserActivity.removeBookmark(listView.getItem(index).getTitle(), index);
    		dialog.dismiss();
			listView.refresh();
			break;

		case 1:
			dialog.dismiss();
			break;
		}
	}
}
