package com.dramelia.map.presentation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

/**
 *
 * Listener on the Go key being clicked/tapped in Reader screen
 *
 */
class ReaderSearchEnterListener
        implements TextView.OnEditorActionListener {
    /**
     * Create a new search enter listener for a reader
     *
     * @param activity The reader activity in context
     * @param searchForward The button clicked on the go key
     */
    ReaderSearchEnterListener(ReaderActivity activity, Button searchForward) {
        // The activity in context
        this.activity = activity;
        // The search forward button
        this.button = searchForward;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Simulate the search forward button click
            button.performClick();
        }
        return handled;
    }

    /** The reader activity object in context */
    final ReaderActivity activity;

    /** The button being clicked when the go key is tapped */
    final Button button;
}
