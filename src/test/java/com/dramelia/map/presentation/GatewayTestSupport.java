package com.dramelia.map.presentation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import standin.GatewayStandIn;
import com.dramelia.map.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

/** Starts the stand-in gateway for each test and leaves AppConfig as a new process has it. */
public abstract class GatewayTestSupport {
    protected GatewayStandIn gateway;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn("stubs/gateway.properties");
        gateway.start(0, 0);
    }

    @After
    public void stopGateway() throws Exception {
        if (AppConfig.cacheThread != null && AppConfig.cacheThread.isAlive()) AppConfig.cacheThread.stopTimer();
        if (AppConfig.currentSession != null && AppConfig.currentSession.isActive()) {
            try {
                AppConfig.currentSession.disconnect();
            } catch (Exception e) {
                // already gone
            }
        }
        gateway.stop();
        AppConfig.currentSession = null;
        AppConfig.cacheThread = null;
        AppConfig.pendingDownloads = null;
        AppConfig.pendingRequests = null;
        AppConfig.sessionActive = false;
        AppConfig.loggedIn = false;
        AppConfig.emptyValue = "";
        AppConfig.sessionId = null;
        AppConfig.openPages.clear();
    }

    protected String server() {
        return "localhost:" + gateway.httpPort();
    }

    /** Runs the main looper until the condition holds, while background tasks go on. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The message of the newest alert dialog, or "" when there is none. */
    protected static String latestAlert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || shadowOf(dialog).getMessage() == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    /** Login as the app opens it, with the server set up. */
    protected Login loginWithServer() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.serverNameField.setText(server());
        login.serverSubmitButton.performClick();
        waitFor("the login form", () -> login.loginLayout.isShown());
        return login;
    }

    /** Signs a password user in and returns the Login it went through. */
    protected Login signIn(String user, String password) {
        Login login = loginWithServer();
        login.usernameField.setText(user);
        login.passwordField.setText(password);
        login.loginButton.performClick();
        waitFor("the browser", () -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }
}
