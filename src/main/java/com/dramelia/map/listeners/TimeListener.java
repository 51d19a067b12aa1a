/*
 * Receives an idle timer's start timeout, its ticks and its elapse, all in milliseconds.
 */
package com.dramelia.map.listeners;

public interface TimeListener {
    void onStartTime(long timeoutMillis);

    void onTick(long idleMillis);

    void onElapsed(long idleMillis);
}
