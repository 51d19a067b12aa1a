/*
 * Single callback reporting whether an operation succeeded, as DownloadTask does.
 */
package com.dramelia.map.listeners;

public interface ResultCallback {

    public void onResult(boolean success);

}
