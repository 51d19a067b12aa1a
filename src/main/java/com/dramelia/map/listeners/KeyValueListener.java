/*
 * Receives change events for an int or String value under a key.
 */
package com.dramelia.map.listeners;

public interface KeyValueListener {
    void onIntChanged(String key, int value);

    void onStringChanged(String key, String value);
}
