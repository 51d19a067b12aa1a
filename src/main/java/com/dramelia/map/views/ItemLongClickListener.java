package com.dramelia.map.views;

/**
 * Told when an entry of a BookmarkListView is long-pressed; type is the entry's BookmarkItem type.
 */
public interface ItemLongClickListener {
    void onItemLongClick(BookmarkListView view, int position, int type);
}
