/*
 * Shows BookmarkItem entries as a plain text list and passes taps and long presses on to the
 * listeners set on it, with each entry's type. items holds the entries and titles mirrors their
 * titles for the ArrayAdapter. setItems and refresh rebuild titles from items, so removeItem on
 * its own leaves the shown rows stale until refresh is called.
 */
package com.dramelia.map.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of BookmarkItem titles that reports taps and long presses with the entry's type.
 */
public class BookmarkListView extends ListView implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private final List<BookmarkItem> items = new ArrayList<BookmarkItem>();
    /**
     * The adapter is built on this very list, so refresh edits it in place and then notifies the
     * adapter.
     */
    private final List<String> titles = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;
    private ItemClickListener clickListener;
    private ItemLongClickListener longClickListener;

    public BookmarkListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, titles);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public void setItemLongClickListener(ItemLongClickListener listener) {
        longClickListener = listener;
    }

    public void setItems(List<BookmarkItem> newItems) {
        items.clear();
        items.addAll(newItems);
        refresh();
    }

    public BookmarkItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Drops the entry from items only: later positions shift down by one, and the rows on screen
     * change on the next refresh.
     */
    public void removeItem(int position) {
        items.remove(position);
    }

    /** Shows the entries as they are now. */
    public void refresh() {
        titles.clear();
        for (BookmarkItem item : items)
            titles.add(item.getTitle());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (clickListener != null)
            clickListener.onItemClick(this, position, items.get(position).getType());
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (longClickListener != null)
            longClickListener.onItemLongClick(this, position, items.get(position).getType());
        // Returning true consumes the long press, so no tap follows it, even when no listener is
        // set.
        return true;
    }
}
