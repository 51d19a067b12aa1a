/*
 * Listens for connectivity-change broadcasts on behalf of an activity. register stores the
 * listener and registers the receiver for CONNECTIVITY_ACTION, and unregister removes it from the
 * same activity.
 */
package com.dramelia.map.recievers;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dramelia.map.listeners.NetworkListener;

public class ConnectivityMonitor {
    private Activity activity;
    /**
     * The receiver reads this monitor's listener field on each broadcast, so register must set it
     * before broadcasts can arrive.
     */
    ConnectivityReceiver receiver = new ConnectivityReceiver(this);
    NetworkListener listener;

    public ConnectivityMonitor(Activity activity) {
        this.activity = activity;
    }

    public void unregister() {
        activity.unregisterReceiver(receiver);
    }

    public void register(NetworkListener networkListener) {
        this.listener = networkListener;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(receiver, intentFilter);
    }
}
