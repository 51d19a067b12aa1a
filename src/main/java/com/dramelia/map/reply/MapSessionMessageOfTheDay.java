package com.dramelia.map.reply;

/**
 * Reply holding the server's message of the day exactly as given. toString quotes it.
 */
@SuppressWarnings("unused")
public class MapSessionMessageOfTheDay implements MapSessionReply {
    private String message;
    public String getMessage() {
        return message;
    }

    public MapSessionMessageOfTheDay(String message) {
        this.message = message;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "(message: \""
             + message + "\")";
    }
}
