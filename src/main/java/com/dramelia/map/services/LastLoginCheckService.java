/*
 * An unbound service that, on each start with an intent, replaces the shared
 * AppConfig.secondaryTimer with a new IdleTimer and registers itself as that timer's listener. The
 * starting idle time comes from the lastIdle preference or an injection extra. IdleCheckRunnable
 * reads it from this service two seconds later and hands it to the timer. When the timer reports
 * it has elapsed, the service empties the in-memory reading list, deletes stored entries, resets
 * crypto state and stops itself. Keeping the timer in AppConfig lets the static stopTimer reach it
 * without a service instance.
 */
package com.dramelia.map.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.listeners.TimeListener;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.dramelia.map.util.IdleTimer;

public class LastLoginCheckService extends Service implements TimeListener {

    long lastIdleMillis = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The stored preference is the default value, and an injection extra replaces it only when
        // the intent carries one.
        lastIdleMillis = AppUtils.getLongPreference(this,"lastIdle");

        if (intent != null) {
            if (intent.hasExtra("injection")) {

                lastIdleMillis = intent.getLongExtra("injection",lastIdleMillis);

            }
            // A timer left from an earlier start is stopped and dropped, so a restart does not
            // leave it running beside the new one.
            if (AppConfig.secondaryTimer != null) {
                if (AppConfig.secondaryTimer.isAlive())
                    AppConfig.secondaryTimer.stopTimer();
                AppConfig.secondaryTimer = null;
            }

            AppConfig.secondaryTimer = new IdleTimer(AppConfig.cacheExpiryMillis,AppConfig.readTimeoutMillis);

            AppConfig.secondaryTimer.attach(this,this);
            AppConfig.secondaryTimer.start();

            Handler handler = new Handler();

            // The Handler is bound to the main thread's looper, where onStartCommand runs. After
            // 2000 ms, IdleCheckRunnable passes lastIdleMillis on, but only if the timer is still
            // alive then.
            handler.postDelayed(new IdleCheckRunnable(this), 2000);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void stopTimer() {
        if (AppConfig.secondaryTimer != null)
            AppConfig.secondaryTimer.stopTimer();
    }

    /**
     * Clears the reading list in memory, every stored entry and crypto state while the store is open.
     */
    private void resetSession() {

        ReadingListStore readingListStore = new ReadingListStore(this);
        readingListStore.open();

        if(AppConfig.readingList!=null)
            AppConfig.readingList.clear();

        readingListStore.deleteAll();
        CryptoUtils.reset(this);
        readingListStore.close();

    }

    @Override
    public void onStartTime(long timeoutMillis) {
        AppUtils.logDebug("Service timer Started: " + timeoutMillis / 1000 + " seconds");
    }

    @Override
    public void onTick(long tickInMillis) {
        AppUtils.logDebug("Service timer running: " + tickInMillis / 1000 + " seconds");
    }

    @Override
    public void onElapsed(long idleMillis) {
        AppUtils.logDebug("Service timer Completed: " + idleMillis / 1000 + " seconds");

        resetSession();
        this.stopSelf();
    }

}
