package com.dramelia.map.presentation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import standin.GatewayStandIn;
import com.dramelia.map.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/** Starts the stand-in gateway for each test and leaves AppConfig as a new process has it. */
public abstract class GatewayTestSupport {
    protected GatewayStandIn gateway;
    protected Login login;

    @Before
    public void startGateway() throws Exception {
        gateway = new GatewayStandIn("stubs/gateway.properties");
        gateway.start(0, 0);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
    }

    @After
    public void stopGateway() throws Exception {
        try {
            if (AppConfig.idleTimer != null && AppConfig.idleTimer.isAlive()) AppConfig.idleTimer.stopTimer();
            if (AppConfig.currentSession != null && AppConfig.currentSession.isActive()) {
                try {
                    AppConfig.currentSession.disconnect();
                } catch (Exception e) {
                    // already gone
                }
                waitFor("the session to end", () -> !AppConfig.currentSession.isActive());
            }
        } finally {
            gateway.stop();
            AppConfig.currentSession = null;
            AppConfig.idleTimer = null;
            AppConfig.bookmarks = null;
            AppConfig.readingList = null;
            AppConfig.sessionExpired = false;
            AppConfig.loggedIn = false;
            AppConfig.password = "";
            AppConfig.portalUrl = null;
            AppConfig.openPages.clear();
        }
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

    /** Waits for the activity to start the given screen and returns the intent it used. */
    protected static Intent started(android.app.Activity activity, Class<?> screen) {
        Intent[] found = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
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

    /** A page offers a file of the stand-in server for download, as the WebView reports it. */
    protected void offer(BrowserActivity browser, String file, String name, String mimeType) {
        browser.webView.onDownloadStart("http://" + server() + "/files/" + file, "agent",
                "attachment; filename=\"" + name + "\"", mimeType, 0);
    }

    /** Signs alice in and opens the browser the way Login does. */
    protected ActivityController<BrowserActivity> openBrowser() {
        login = signIn("alice", "wonderland");
        return Robolectric.buildActivity(BrowserActivity.class, shadowOf(login).getNextStartedActivity()).setup();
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
