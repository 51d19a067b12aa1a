/*
 * Plain holder for one user message's description, title and text, all public and set by the
 * constructor.
 */
package com.dramelia.map.reply;

public class MapUserMessage {
    public MapUserMessage(String description, String title, String message) {
        this.description = description;
        this.title = title;
        this.message = message;
    }
    public String description;
    public String title;
    public String message;
}
