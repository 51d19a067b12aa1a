package com.dramelia.map.presentation;

import android.text.Editable;
import android.text.TextWatcher;

/**
 *
 * Enables the server submit button when
 * a server address is entered
 *
 *
 */
class LoginServerTextWatcher implements TextWatcher {
    /**
     * Create a new text watcher for the login screen
     *
     * @param loginActivity The login activity in context
     */
    LoginServerTextWatcher(Login loginActivity) {
        this.login = loginActivity;
    }

    /**
     * After the text is changed in the server text field
     *
     * @param s The editable reference
     */
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     *
     * @param s The sequence being sent to
     *          this handler
     * @param start The start index
     * @param count The total number of characters
     * @param after The number of characters after
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    /**
     *
     * @param s The sequence being sent to
     *          this handler
     * @param start The start index
     * @param before The length of the old text
     * @param count The length of the present text
     */
    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before,
                              int count) {
        String server =
                login.serverNameField.getText().toString().trim();
        if (server.length() > 0) {
            login.serverSubmitButton.setEnabled(true);
        } else if (server.length() <= 0) {
            login.updateServerButton();
        }
    }

    /**
     * The login activity in context passed
     * when creating an instance of this listener
     */
    final Login login;
}
