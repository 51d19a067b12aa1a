package com.dramelia.map.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dramelia.map.listeners.SelectionListener;
import com.dramelia.map.util.AppConfig;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must be set through setListener before any tab is clicked, because TabFragment calls it
     * directly.
     */
    SelectionListener listener;

    /**
     * Constructor for constructing the adapter. takes in FragmentManager as the single argument
     *
     * @param fm the fragment manager
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Always reports POSITION_NONE so every page is recreated when the data set changes
     *
     * @param object Object to get the position
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Used for getting an Item at the specified position
     *
     * @param position Position of the item requested
     */
    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment that refers back to this adapter, so its clicks reach
        // whatever listener is current.
        Fragment fragment = new TabFragment(this);
        // The "position" key must match the key TabFragment reads in onCreateView.
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Used for setting the selectionListener
     *
     * @param listener the listener notified about tab clicks
     */
    public void setListener (SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Used for getting the count of the Items in the adapter
     */
    @Override
    public int getCount() {
        // The page count follows AppConfig.openPages, and each position indexes that list.
        return AppConfig.openPages.size();
    }
}
