package com.dramelia.map.presentation;

import android.view.View;

/**
 *
 * The delegate assigned to the clear button
 * Switches from the OTP UI back
 * to the login UI
 *
 */
class LoginClearListener implements View.OnClickListener {
    /**
     * Constructor for a new instance
     *
     * @param login The parent login activity
     */
    LoginClearListener(Login login) {
        this.login = login;
    }

    /**
     * The action to be handled on click
     *
     * @param view the view on which clicked
     */
    @Override
    public void onClick(View view) {
        login.keyboardPromptIndex = 0;
        login.showLayout(login.loginLayout);
        login.otpLoading.setVisibility(View.INVISIBLE);
        login.otpField.setEnabled(true);
        login.otpField.setText("");
        login.connecting = true;
        login.resetLoginState();
    }

    /** The parent login activity */
    final Login login;
}
