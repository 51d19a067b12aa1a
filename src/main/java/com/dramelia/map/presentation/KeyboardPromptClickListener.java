/*
 * Handles one click that submits an answer to a keyboard-interactive login prompt, working on
 * state shared through the Login screen. The answer comes from the password field if it has text,
 * otherwise from the one-time code field; it is stored on this listener's prompt, and the shared
 * prompt counter on Login advances. When the counter reaches the interaction's prompt count, the
 * whole prompt array is sent through the current session. A send failure shows an alert and
 * returns to the login layout.
 */
package com.dramelia.map.presentation;

import android.text.Editable;
import android.view.View;

import com.dramelia.map.R;
import com.dramelia.map.SessionException;
import com.dramelia.map.reply.MapKeyboardPrompt;
import com.dramelia.map.reply.MapSessionKeyboardInteraction;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

class KeyboardPromptClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Marks Login busy and awaiting a prompt before the answer is read; the submit button is
        // also disabled further down.
        login.otpField.setEnabled(false);
        login.connectionInProgress = true;
        login.awaitingPrompt = true;
        Editable response;
        // A non-empty password field takes priority, and only the one-time code path shows the
        // loading indicator.
        if (!login.passwordField.getText().toString().equalsIgnoreCase("")) {
            response = login.passwordField.getText();
            login.passwordField.setText("");
        } else {
            response = login.otpField.getText();
            login.otpField.setText("");
            login.otpLoading.setVisibility(View.VISIBLE);
        }

        login.otpSubmitButton.setEnabled(false);
        prompt.setResponse(response.toString());
        // The first prompt asks for the password: its answer is the signed-in password
        if (login.keyboardPromptIndex == 0) {
            AppConfig.password = response.toString();
        }
        // Example with two prompts: the first click moves the index from 0 to 1 and saves the
        // password, and the second moves it to 2, which equals the length and triggers the send.
        login.keyboardPromptIndex++;
        // Send all responses once the last prompt has been answered
        if (login.keyboardPromptIndex == interaction.getKeyboardPrompts().length) {
            try {
                AppConfig.currentSession.sendKeyboardInteraction(interaction.getKeyboardPrompts());
            } catch (SessionException e) {
                // On a session error the login state is reset, so the prompt sequence starts over
                // from the login layout.
                AppUtils.showAlert(login, login.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT), e.getMessage());
                login.resetLoginState();
                login.showLayout(login.loginLayout);
            }
        }
    }

    final MapKeyboardPrompt prompt;
    final MapSessionKeyboardInteraction interaction;
    final Login login;

    KeyboardPromptClickListener(Login login, MapKeyboardPrompt prompt, MapSessionKeyboardInteraction interaction) {
        this.login = login;
        this.prompt = prompt;
        this.interaction = interaction;
    }
}
