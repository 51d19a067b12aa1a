package com.dramelia.map.reply;

/**
 * Name, description and command of one client command, as listed by MapSessionClientCommands.
 */
public class MapClientCommand {
    public MapClientCommand(String name, String description, String command) {
        this.name = name;
        this.description = description;
        this.command = command;
    }
    public String name;
    public String description;
    public String command;
}
