/*
 * Session reply holding a raw list of client commands. toString prints one "* name (description):
 * command" line per entry inside parentheses after the class name.
 */
package com.dramelia.map.reply;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MapSessionClientCommands implements MapSessionReply {
    private ArrayList commands;
    public ArrayList getCommands() {
        return commands;
    }

    public MapSessionClientCommands(ArrayList commands) {
        this.commands = commands;
    }
    
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("(\n");

        // Each element is cast to MapClientCommand, so any other element type throws
        // ClassCastException, and a null list throws NullPointerException.
        for (Object c: commands) {
            MapClientCommand command = (MapClientCommand) c; 
            sb.append("* ");
            sb.append(command.name);
            sb.append(" (");
            sb.append(command.description);
            sb.append("): ");
            sb.append(command.command);
            sb.append("\n");
        }

        sb.append(")");
        return sb.toString();

    }
}
