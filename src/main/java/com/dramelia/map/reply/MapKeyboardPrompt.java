/*
 * Holds one keyboard-interactive prompt's text and echo flag, plus the response set later through
 * setResponse; response stays null until then.
 */
package com.dramelia.map.reply;

/**
 * One keyboard-interactive prompt. KeyboardPromptClickListener fills in the response.
 */
public class MapKeyboardPrompt {
    public MapKeyboardPrompt(String prompt, boolean echo) {
        this.prompt = prompt;
        this.echo = echo;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String prompt;
    public boolean echo;
    public String response;
}
