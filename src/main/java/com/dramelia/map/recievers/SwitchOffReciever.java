/*
 * On its broadcast, records the current wall-clock time under switch_off_timestamp and an idle
 * value under lastIdle. SwitchOnReciever reads both later to work out the total idle time.
 */
package com.dramelia.map.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramelia.map.services.LastLoginCheckService;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.util.Calendar;

public class SwitchOffReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.setLongPreference(context, "switch_off_timestamp", Calendar.getInstance().getTimeInMillis());

        // The idle time is saved only while LastLoginCheckService runs; otherwise 0 is stored,
        // which makes SwitchOnReciever do nothing.
        if (AppUtils.isServiceRunning(context, LastLoginCheckService.class.getName())) {
            AppUtils.setLongPreference(context, "lastIdle", AppConfig.secondaryTimer.getIdleMillis());
        } else {
            AppUtils.setLongPreference(context, "lastIdle", 0l);
        }

    }
}
