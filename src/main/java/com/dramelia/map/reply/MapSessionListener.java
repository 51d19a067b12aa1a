/*
 * Session reply carrying a single int listener value, printed by toString as
 * MapSessionListener(listener: n).
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionListener implements MapSessionReply {
    private int listener;
    public int getListener() {
        return listener;
    }

    public MapSessionListener(int listener) {
        this.listener = listener;
    }
    
    @Override public String toString() {
        return getClass().getSimpleName() + "(listener: " 
             + listener + ")"; 
    }
}
