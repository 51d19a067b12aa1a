package com.dramelia.map.presentation;

import android.view.MenuItem;
import android.widget.PopupMenu;

/**
 *
 * ReaderMenuItemListener to add the specific
 * functionality based on the operation performed
 *
 */
class ReaderMenuItemListener
        implements PopupMenu.OnMenuItemClickListener {
    /**
     * Create a new menu item listener
     *
     * @param activity The reader activity
     */
    ReaderMenuItemListener(ReaderActivity activity) {
        this.activity = activity;

    }

    /**
     * Once user taps on any item a corresponding action is
     * initiated.
     * If the action is same as the last action then it simply acts as a
     * cancel button for an in-progress action.
     * Hence no new initiation of action is done.
     *
     * @param item The view menu item which is tapped
     * @return      Always false
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int actionItemId = item.getItemId();
        /* If the pending action item doesn't match or not equal to the
           last action, then the user wishes to perform a new action
         */
        activity.pendingTool = activity.currentTool;
        activity.currentTool = actionItemId;
        if (activity.currentTool != activity.pendingTool) {
            // User wishes to annotate with a new action, so last action can be reset
            activity.applyTool(activity.pendingTool);
            activity.inAction = true;
            switch (actionItemId) {
                case 0:
                    activity.startInk();
                    break;
                case 1:
                    activity.startRectangle();
                    break;
                case 2:
                    activity.startOval();
                    break;
                case 3:
                    activity.startNote();
                    break;
                case 4:
                    activity.startLine();
                    break;
                case 5:
                    activity.startSelection();
                    break;
                default:
                    activity.inAction = false;
                    break;
            }
        } else {
            // If the older action itself is to be reset
            activity.applyTool(activity.pendingTool);
            //Resetting current action state
            activity.currentTool = -1;
            activity.pendingTool = -1;
            activity.inAction = false;
            activity.saveButton.setEnabled(true);
        }
        return false;
    }

    /**
     * The reader activity in context
     * Reference for the activity
     */
    final ReaderActivity activity;
}
