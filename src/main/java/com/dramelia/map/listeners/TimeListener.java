package com.dramelia.map.listeners;

public interface TimeListener {
    void onStartTime(long start);

    void onEndTime(long stop);

    void onElapsed(long diff);
}
