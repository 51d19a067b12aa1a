/*
 * Reply with no data, whose type alone is the message; toString prints only the simple class name.
 */
package com.dramelia.map.reply;

public class MapSessionTerminating implements MapSessionReply {
    @Override public String toString() {
        return getClass().getSimpleName();
    }
}
