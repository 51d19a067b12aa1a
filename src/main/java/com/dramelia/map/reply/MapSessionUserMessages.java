/*
 * Session reply holding a raw list of user messages. toString prints each as a "* description:
 * title" line followed by the message text on its own line.
 */
package com.dramelia.map.reply;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MapSessionUserMessages implements MapSessionReply {
    private ArrayList userMessages;
    public ArrayList getUserMessages() {
        return userMessages;
    }

    public MapSessionUserMessages(ArrayList userMessages) {
        this.userMessages = userMessages;
    }
    
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("(\n");

        // Each element must be a MapUserMessage or the cast throws ClassCastException; an empty
        // list prints just the class name and parentheses.
        for (Object m: userMessages) {
            MapUserMessage message = (MapUserMessage) m;
            sb.append("* ");
            sb.append(message.description);
            sb.append(": ");
            sb.append(message.title);
            sb.append("\n");
            sb.append(message.message);
            sb.append("\n");
        }

        sb.append(")");
        return sb.toString();

    }
}
