/*
 * Turns connectivity broadcasts into calls on the monitor's listener. A network in CONNECTED state
 * goes to onNetworkChanged. A no-connectivity flag, or a network of type WIFI or MOBILE that is
 * not connected, triggers onStart. Broadcasts without extras are ignored.
 */
package com.dramelia.map.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ConnectivityReceiver extends BroadcastReceiver {
    final ConnectivityMonitor monitor;

    ConnectivityReceiver(ConnectivityMonitor connectivityMonitor) {
        this.monitor = connectivityMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {
                monitor.listener.onNetworkChanged(ni);
            } else if (intent.getBooleanExtra(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, Boolean.FALSE) || ni != null && (ni.getTypeName().equalsIgnoreCase("WIFI") || ni.getTypeName().equalsIgnoreCase("MOBILE"))) {
                // Reached, for example, when a Wi-Fi network reports a state other than CONNECTED;
                // type names are compared ignoring case.
                monitor.listener.onStart();
            }
        }
    }

}
