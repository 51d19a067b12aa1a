/*
 * Callbacks for a start signal and for changes of the active network.
 */
package com.dramelia.map.listeners;

import android.net.NetworkInfo;

public interface NetworkListener {

    public void onStart();

    public void onNetworkChanged(NetworkInfo activeNetwork);
}
