/*
 * Notified when a TabFragment becomes selected or deselected.
 */
package com.dramelia.map.listeners;

import com.dramelia.map.tabs.TabFragment;

public interface SelectionListener {
    public void onSelected(TabFragment tabFragment);
    public void onDeselected(TabFragment tabFragment);
}
