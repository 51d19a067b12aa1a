/*
 * Session reply carrying only a roaming-enabled flag, set once in the constructor. toString prints
 * it as MapSessionConnected(roamingEnabled: true) or false.
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionConnected implements MapSessionReply {
    private boolean roamingEnabled;
    public boolean getRoamingEnabled() {
        return roamingEnabled;
    }

    public MapSessionConnected(boolean roamingEnabled) {
        this.roamingEnabled = roamingEnabled;
    }
    
    @Override public String toString() {
        return getClass().getSimpleName() + "(roamingEnabled: " 
             + roamingEnabled + ")"; 
    }
}
