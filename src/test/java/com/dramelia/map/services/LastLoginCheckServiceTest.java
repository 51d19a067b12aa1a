/*
 * Robolectric tests check the idle timer that LastLoginCheckService starts and how idle time
 * survives a shutdown and boot through SwitchOffReciever and SwitchOnReciever. The service reads
 * an injection extra of idle milliseconds already spent and keeps its timer thread in the static
 * AppConfig.secondaryTimer, which the @After method stops so no timer outlives a test. When the
 * injected time exceeds AppConfig.cacheExpiryMillis, the reading list rows, their files and
 * master_key are wiped and is_first_time is set. On shutdown the idle time is saved as lastIdle,
 * and on boot the service is restarted with that time plus the time switched off.
 */
package com.dramelia.map.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.recievers.SwitchOffReciever;
import com.dramelia.map.recievers.SwitchOnReciever;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LastLoginCheckServiceTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopTimer() {
        // Stopping and clearing the shared timer and restoring the read timeout keep one test's
        // timer from running into the next.
        if (AppConfig.secondaryTimer != null) AppConfig.secondaryTimer.stopTimer();
        AppConfig.secondaryTimer = null;
        AppConfig.readTimeoutMillis = 10000;
    }

    private void startService(long injection) {
        // The service is created, then given one start command with flags 0 and start id 1.
        Robolectric.buildService(LastLoginCheckService.class,
                new Intent(app, LastLoginCheckService.class).putExtra("injection", injection)).create().startCommand(0, 1);
        while (AppConfig.secondaryTimer.getState() != Thread.State.TIMED_WAITING) Thread.yield();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private int listSize() {
        ReadingListStore store = new ReadingListStore(app);
        store.open();
        int count = store.queryAll().getCount();
        store.close();
        return count;
    }

    @Test
    public void thirtyIdleDaysWipeTheReadingListAndItsKeys() throws Exception {
        new File(AppConfig.offlineDirectory).mkdirs();
        // An empty file in the offline directory is registered in the reading list so the wipe can
        // be seen to delete both row and file.
        File stored = new File(AppConfig.offlineDirectory + "1.pdf");
        assertTrue(stored.createNewFile());
        ReadingListStore store = new ReadingListStore(app);
        store.open();
        store.addEntry("guide.pdf", stored.getPath(), "http://localhost/files/guide.pdf");
        store.close();
        AppUtils.setStringPreference(app, "master_key", "wrapped");
        AppConfig.readTimeoutMillis = 50;

        // Injecting one millisecond more than cacheExpiryMillis makes the timer start already past
        // expiry.
        startService(AppConfig.cacheExpiryMillis + 1);
        long end = System.currentTimeMillis() + 10000;
        // The timer runs on its own thread, so the test polls real time every 20 ms for up to 10
        // seconds until is_first_time is set.
        while (!AppUtils.getBooleanPreference(app, "is_first_time", false) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(0, listSize());
        assertFalse(stored.exists());
        assertEquals("", AppUtils.getStringPreference(app, "master_key"));
    }

    @Test
    public void idleTimeIsCarriedAcrossARestart() {
        AppConfig.readTimeoutMillis = 60000;
        startService(5000);
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, LastLoginCheckService.class);
        // Reporting the service as running lets the shutdown receiver find it and save its idle
        // time.
        shadowOf(manager).setServices(Collections.singletonList(running));

        new SwitchOffReciever().onReceive(app, new Intent(Intent.ACTION_SHUTDOWN));
        // The saved idle time is the injected 5000 ms.
        assertEquals(5000, AppUtils.getLongPreference(app, "lastIdle"));
        // A switch-off time of 60 seconds ago is what the boot receiver adds to the saved idle
        // time.
        AppUtils.setLongPreference(app, "switch_off_timestamp", System.currentTimeMillis() - 60000);

        // An empty service list makes the boot receiver see the service as stopped, so it starts
        // it again.
        shadowOf(manager).setServices(Collections.emptyList());
        shadowOf(app).clearStartedServices();
        new SwitchOnReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(LastLoginCheckService.class.getName(), restarted.getComponent().getClassName());
        // The restart carries at least 65000 ms: the saved 5000 plus the 60000 switched off, and
        // the switch-off timestamp is reset to 0.
        assertTrue(restarted.getLongExtra("injection", 0) >= 65000);
        assertEquals(0, AppUtils.getLongPreference(app, "switch_off_timestamp"));
    }
}
