/*
 * Session reply carrying a host key and its SHA1 form as strings. toString prints the SHA1 form
 * first and then the key wrapped over several lines.
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionHostkey implements MapSessionReply {
    String hostkey;
    public String getHostkey() {
        return hostkey;
    }

    String hostkeySHA1;
    public String getHostkeySHA1() {
        return hostkeySHA1;
    }

    public MapSessionHostkey(String hostkey, String hostkeySHA1) {
        this.hostkey = hostkey;
        this.hostkeySHA1 = hostkeySHA1;
    }
    
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append("(\n");

        sb.append("* hostkey_SHA1: " + hostkeySHA1);
        sb.append("\n");
        sb.append("* hostkey:\n");
        // Splits the key into lines of at most 64 characters, so 150 characters print as 64, 64
        // and 22; an empty key prints no lines.
        for (int i=0; i < hostkey.length(); i+=64) {
            sb.append(hostkey.substring(i, Math.min(hostkey.length(), i + 64)));
            sb.append("\n");
        }

        sb.append(")");
        return sb.toString();
    }
}
