package com.dramelia.map.views;

/**
 * Told when an entry of a BookmarkListView is tapped; type is the entry's BookmarkItem type.
 */
public interface ItemClickListener {
    void onItemClick(BookmarkListView view, int position, int type);
}
