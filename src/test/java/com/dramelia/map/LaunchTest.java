/*
 * Launches the app the way the home screen does and checks the splash screen. It must start
 * LastLoginCheckService, save the app version under MAP_VERSION, and after two seconds open Login
 * and finish itself.
 */
package com.dramelia.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dramelia.map.presentation.DrameLiaMain;
import com.dramelia.map.presentation.Login;
import com.dramelia.map.services.LastLoginCheckService;
import com.dramelia.map.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashStartsTheServiceSavesTheVersionAndOpensLogin() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dramelia.map");
        // setup runs create, start and resume, so everything the splash does before any delay has
        // already happened when the next line runs.
        DrameLiaMain main = Robolectric.buildActivity(DrameLiaMain.class, launcher).setup().get();

        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LastLoginCheckService.class.getName(), service.getComponent().getClassName());
        assertEquals("10.3.2", AppUtils.getStringPreference(main, "MAP_VERSION"));

        // Moves the main looper's clock two seconds ahead so the splash's delayed step runs; the
        // Login checks below depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertEquals(true, main.isFinishing());
        System.out.println("Screen opened after the splash: " + next.getComponent().getShortClassName());
    }
}
