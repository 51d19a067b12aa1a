package com.dramelia.map.reply;

/**
 * Reply to a get-config request: the name asked for and the value the server holds for it.
 */
@SuppressWarnings("unused")
public class MapSessionConfigValue implements MapSessionReply {
    private String name;
    public String getName() {
        return name;
    }

    private String value;
    public String getValue() {
        return value;
    }

    public MapSessionConfigValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "(" + name + ": \""
             + value + "\")";
    }
}
