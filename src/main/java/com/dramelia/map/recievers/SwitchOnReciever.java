/*
 * On its broadcast, reads the idle time and switch-off timestamp saved by SwitchOffReciever and
 * adds the time passed since switch-off. When the saved idle time is positive, it either stops the
 * running LastLoginCheckService timer or starts the service with the total under the injection
 * extra. It then clears the timestamp.
 */
package com.dramelia.map.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramelia.map.services.LastLoginCheckService;
import com.dramelia.map.util.AppUtils;

import java.util.Calendar;

public class SwitchOnReciever extends BroadcastReceiver {

    /**
     * Overwritten on every onReceive, so nothing carries over between broadcasts.
     */
    private long lastIdle = 0L, switchOffTimestamp = 0L, currentTime = 0L, idleElapsed = 0L;

    @Override
    public void onReceive(Context context, Intent intent) {

        lastIdle = AppUtils.getLongPreference(context, "lastIdle");
        switchOffTimestamp = AppUtils.getLongPreference(context, "switch_off_timestamp");
        currentTime = Calendar.getInstance().getTimeInMillis();

        // A lastIdle of 0 means the service was not running at switch-off, so the broadcast is
        // ignored.
        if (lastIdle > 0) {
            if (switchOffTimestamp == 0l) {
                idleElapsed = 0l;
            } else if (currentTime >= switchOffTimestamp) {
                idleElapsed = currentTime - switchOffTimestamp;
            } else {
                idleElapsed = 0l;
            }

            Intent backToLoginIntent = new Intent(context, LastLoginCheckService.class);
            backToLoginIntent.putExtra("injection", (lastIdle + idleElapsed));

            // The injection intent is used only when the service is not already running.
            if (AppUtils.isServiceRunning(context, LastLoginCheckService.class.getName())) {
                LastLoginCheckService.stopTimer();
            } else {
                context.startService(backToLoginIntent);
            }
            // Clearing the timestamp means a later broadcast with no new switch-off adds no
            // elapsed time.
            AppUtils.setLongPreference(context, "switch_off_timestamp", 0l);
        }

    }
}
