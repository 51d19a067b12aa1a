package com.dramelia.map.presentation;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * ****************************************************************************
 * Listener on the server text field for the go key
 * This submits the server address
 * ****************************************************************************
 */

class LoginFieldEnterListener implements TextView.OnEditorActionListener {
    /**
     * Create a new instance of the listener using
     * the current Login activity
     *
     * @param login The current login activity
     */
    LoginFieldEnterListener(Login login) {
        this.login = login;
    }

    /**
     * On click Editor action to detect the click of the enter key
     *
     * @param v       The view on which the action is to be applied
     * @param actionId Actionid of the event performed
     * @param event    The keyEvent object associated with the click
     * @return         True or false indicating if the action has been
     *                 handled here
     */
    @Override
    public boolean onEditorAction(
            TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_GO && login.serverSubmitButton.isEnabled()) {
            // Simulate the server submit button click, which is disabled without a server
           login.serverSubmitButton.performClick();
        }
        return handled;
    }

    /** The login activity passed to the listener object */
    final Login login;
}
