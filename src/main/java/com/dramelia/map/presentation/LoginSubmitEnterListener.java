package com.dramelia.map.presentation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Listener on the text field
 * performing the go key click
 * This enables the user to use the go key
 * on key pad instead of tapping on the submit button
 */

class LoginSubmitEnterListener implements TextView.OnEditorActionListener {
    /**
     * Create a new instance of the listener using
     * the current Login activity
     *
     * @param login The current login activity
     */
    LoginSubmitEnterListener(Login login) {
        this.login = login;
    }

    /**
     * On click Editor action to detect the click of the enter key
     *
     * @param v        The view on which the action is to be applied
     * @param actionId Actionid of the event performed
     * @param event    The keyEvent object associated with the click
     * @return         True or false indicating if the action has been
     *                 handled here
     */
    @Override
    public boolean onEditorAction(
            TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO) {
            // Simulate the submit button click
            login.otpSubmitButton.performClick();
            handled = true;
        }
        return handled;
    }

    /** The login activity passed to the listener object */
    final Login login;
}
