/*
 * Session reply carrying one altservers string unchanged. toString shows it quoted after the class
 * name, for example MapSessionAltservers(altservers: "x").
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionAltservers implements MapSessionReply {
    String altservers;
    public String getAltservers() {
        return altservers;
    }

    public MapSessionAltservers(String altservers) {
        this.altservers = altservers;
    }
    
    @Override public String toString() {
        return getClass().getSimpleName() + "(altservers: \"" 
             + altservers + "\")"; 
    }
}
