/*
 * Reply with no data, whose type alone is the message; toString gives only the simple class name.
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionPasswordPrompt implements MapSessionReply {
    @Override public String toString() {
        return getClass().getSimpleName();
    }
}
