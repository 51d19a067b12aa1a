/*
 * Callback that receives a success flag and the resulting bytes.
 */
package com.dramelia.map.listeners;

public interface DataCallback {

    public void onData(boolean success, byte[] data);
}
