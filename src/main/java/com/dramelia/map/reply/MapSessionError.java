/*
 * Session reply describing an error by a fatal flag, a type, a number and a message, all set once
 * in the constructor and only read afterwards. toString marks fatal errors and prints the message
 * quoted before type:number.
 */
package com.dramelia.map.reply;

@SuppressWarnings("unused")
public class MapSessionError implements MapSessionReply {
    private String error;
    public String getError() {
        return error;
    }

    private int number;
    public int getNumber() {
        return number;
    }
    
    private int type; 
    public int getType() {
        return type;
    }

    private boolean fatal;
    public boolean isFatal() {
        return fatal;
    }
    
    public MapSessionError(boolean fatal, int type, int number, String error) {
        this.fatal = fatal;
        this.type = type;
        this.number = number;
        this.error = error;
    }
    
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append(getClass().getSimpleName());
        sb.append("(");
        // Example: fatal, type 2, number 5 and message x give MapSessionError([FATAL] "x" 2:5).
        if (isFatal())
            sb.append("[FATAL] ");
        sb.append("\"").append(error).append("\" ");
        sb.append(type).append(":").append(number);
        sb.append(")");
        return sb.toString(); 
    }
}
