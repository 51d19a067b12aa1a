/*
 * Robolectric tests drive the Login activity through server setup, branding, password and
 * keyboard-interactive sign-in, refused credentials, and the round trip through settings. Each
 * test builds a fresh activity, types into its public fields and clicks its buttons, then asserts
 * on preferences, AppConfig statics, WebView loads and the intents the activity started. Work that
 * completes later is awaited with waitFor on a visible view or an alert text. Work posted to the
 * main looper is flushed with the shadow looper before checking that nothing appeared.
 */
package com.dramelia.map.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;

import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends GatewayTestSupport {

    @Test
    public void serverSetupLoadsTheServersPropertiesAndBranding() {
        // setup() runs create, start and resume, so the first-run layout is on screen with the
        // submit button disabled until a server is typed.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(login.serverSetupLayout.isShown());
        assertFalse(login.serverSubmitButton.isEnabled());
        // Text of only spaces still leaves the button disabled, so whitespace counts as no server.
        login.serverNameField.setText("  ");
        assertFalse(login.serverSubmitButton.isEnabled());
        // The keyboard GO action does not go through the disabled button, so it is checked on its
        // own: blank input must raise no dialog, keep the setup form and store no server_name.
        login.serverNameField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        // Flushing the main looper makes any dialog posted by the GO action visible to
        // getLatestDialog before the null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(login.serverSetupLayout.isShown());
        assertFalse(login.preferences.contains("server_name"));
        login.serverNameField.setText(server());
        assertTrue(login.serverSubmitButton.isEnabled());

        login.serverSubmitButton.performClick();
        waitFor("the login form", () -> login.loginLayout.isShown());
        // The stored port equals the gateway's session port, which shows it came from the server's
        // answer and not from a default.
        assertEquals(String.valueOf(gateway.sessionPort()), login.preferences.getString("map_port", ""));
        assertEquals("5.1.0", login.preferences.getString("AG_SERVER_VERSION", ""));
        assertEquals("http://" + server() + "/map/branding.html", shadowOf(login.brandingWebView).getLastLoadedUrl());
        // The default passed is true, so reading false proves the preference was written after a
        // successful fetch.
        assertFalse(AppUtils.getBooleanPreference(login, "isDefaultServer", true));
    }

    @Test
    public void serverThatCannotBeReachedGetsTheBundledPropertiesAndBranding() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket at the end of the block leaves a
        // port where connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.serverNameField.setText("localhost:" + closedPort);
        login.serverNameField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        waitFor("the login form", () -> login.loginLayout.isShown());
        // With no answer from the server, the port falls back to 443 and branding to the page
        // bundled in the app's assets.
        assertEquals("443", login.preferences.getString("map_port", ""));
        assertEquals("file:///android_asset/www/branding.html", shadowOf(login.brandingWebView).getLastLoadedUrl());
    }

    @Test
    public void brandingThatHangsOrFailsFallsBackToTheBundledPage() {
        Login login = loginWithServer();
        String bundled = "file:///android_asset/www/branding.html";
        // The test calls the installed WebViewClient's callbacks directly instead of loading real
        // pages.
        WebViewClient client = shadowOf(login.brandingWebView).getWebViewClient();
        client.onPageStarted(login.brandingWebView, "http://" + server() + "/map/branding.html", null);
        // A page that starts but never finishes must be replaced by the bundled page within five
        // seconds of onPageStarted, as the clock is advanced by exactly that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(bundled, shadowOf(login.brandingWebView).getLastLoadedUrl());

        // onPageFinished sets brandingLoaded; loading about:blank afterwards makes the next URL
        // check prove that the error handler loaded the bundled page again.
        client.onPageFinished(login.brandingWebView, "http://" + server() + "/map/branding.html");
        assertTrue(login.brandingLoaded);
        login.brandingWebView.loadUrl("about:blank");
        // An error reported for the branding URL clears brandingLoaded and reloads the bundled
        // page.
        client.onReceivedError(login.brandingWebView, -2, "lookup", "http://" + server() + "/map/branding.html");
        assertFalse(login.brandingLoaded);
        assertEquals(bundled, shadowOf(login.brandingWebView).getLastLoadedUrl());
    }

    @Test
    public void passwordSignInGetsBookmarksAndOpensTheBrowser() {
        Login login = signIn("alice", "wonderland");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        // The server's answer yields three bookmarks; only the first is checked field by field.
        assertEquals(3, AppConfig.bookmarks.size());
        assertEquals("Intranet", AppConfig.bookmarks.get(0).description);
        assertEquals("http://" + server() + "/pages/intranet.html", AppConfig.bookmarks.get(0).startURL);
        assertTrue(AppConfig.loggedIn);
        assertEquals("wonderland", AppConfig.password);
        assertEquals("http://" + server() + "/sep/portal", AppConfig.portalUrl);
        // Only the prefix of the stored host key is compared, since the full value depends on the
        // gateway.
        assertTrue(login.preferences.getString("map_hostkey", "").startsWith("AAAAB3"));
        assertEquals("alice", AppUtils.getStringPreference(login, "map_username"));
    }

    @Test
    public void wrongPasswordShowsTheServersErrorAndAllowsAnotherTry() {
        Login login = loginWithServer();
        login.usernameField.setText("alice");
        login.passwordField.setText("guess");
        login.loginButton.performClick();
        // The button is disabled while the sign-in runs, so a second click cannot start a second
        // attempt.
        assertFalse(login.loginButton.isEnabled());

        // The alert shows the server's own message, compared in full.
        waitFor("the error", () -> latestAlert().equals("Authentication failed: wrong user name or password."));
        assertTrue(login.loginButton.isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused sign-in must also end the session it opened.
        waitFor("the session to end", () -> !AppConfig.currentSession.isActive());
    }

    @Test
    public void sessionPortThatDoesNotAnswerGivesAnError() throws Exception {
        Login login = loginWithServer();
        try (ServerSocket socket = new ServerSocket(0)) {
            // commit() writes synchronously, so the closed port is in place before the click reads
            // map_port.
            login.preferences.edit().putString("map_port", String.valueOf(socket.getLocalPort())).commit();
        }
        login.usernameField.setText("alice");
        login.passwordField.setText("wonderland");
        login.loginButton.performClick();
        waitFor("the error", () -> latestAlert().startsWith("Could not connect to localhost:"));
    }

    @Test
    public void keyboardInteractiveSignInAsksForTheOneTimePasswordAndShowsMessages() {
        Login login = loginWithServer();
        login.usernameField.setText("bob");
        login.passwordField.setText("builder42");
        login.loginButton.performClick();
        waitFor("the one-time password form", () -> login.otpLayout.isShown());
        assertEquals("One-time password:", login.otpPromptText.getText().toString());
        // After the password the form shows the one-time-password prompt at index 1, and the typed
        // password is kept in AppConfig.password.
        assertEquals(1, login.keyboardPromptIndex);
        assertEquals("builder42", AppConfig.password);

        login.otpField.setText("654321");
        login.otpField.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        // The message dialog and the bookmarks are awaited together, and no browser may start
        // while the dialog is open.
        waitFor("the message of the day", () -> login.messageDialog != null && AppConfig.bookmarks != null);
        assertEquals("Welcome back.", shadowOf(login.messageDialog).getMessage().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Only dismissing the message dialog with its positive button starts the browser.
        login.messageDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !login.messageDialog.isShowing());
        assertEquals(BrowserActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongOneTimePasswordIsRefusedAndClearGoesBackToTheLoginForm() {
        Login login = loginWithServer();
        login.usernameField.setText("bob");
        login.passwordField.setText("builder42");
        login.loginButton.performClick();
        waitFor("the one-time password form", () -> login.otpLayout.isShown());
        login.otpField.setText("000000");
        login.otpSubmitButton.performClick();
        waitFor("the error", () -> latestAlert().startsWith("Authentication failed"));
        // A refused one-time password returns to the login form, not the one-time-password form.
        assertTrue(login.loginLayout.isShown());

        login.passwordField.setText("builder42");
        login.loginButton.performClick();
        waitFor("the one-time password form", () -> login.otpLayout.isShown());
        // Clearing earlier alerts lets the final null check see only alerts raised after the clear
        // button.
        ShadowAlertDialog.reset();
        login.findViewById(com.dramelia.map.R.id.otpClearButton).performClick();
        assertTrue(login.loginLayout.isShown());
        assertEquals(0, login.keyboardPromptIndex);
        // Clearing must also hide the one-time-password spinner and reset the prompt index to 0.
        assertEquals(View.INVISIBLE, login.otpLoading.getVisibility());
        waitFor("the half-open session to end", () -> !AppConfig.currentSession.isActive());
        shadowOf(Looper.getMainLooper()).idle();
        // Ending the half-open session must not raise an alert, which the flush just before makes
        // visible if it were posted.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void changedServerInSettingsReturnsToServerSetup() {
        Login login = loginWithServer();
        shadowOf(login).clickMenuItem(com.dramelia.map.R.id.settingsMenuItem);
        Intent settings = shadowOf(login).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        assertEquals(server(), setting.serverPref.getText());
        assertEquals("stand-in 1.0", setting.agclibVersionPref.getSummary());
        // The change listener is called directly with a new host, as a user edit in settings
        // would.
        setting.serverPref.getOnPreferenceChangeListener().onPreferenceChange(setting.serverPref, "other.example");
        // Going back from settings with a changed server returns the login activity to server
        // setup, prefilled with the new host, and finishes settings.
        setting.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("server setup", () -> login.serverSetupLayout.isShown());
        assertEquals("other.example", login.serverNameField.getText().toString());
        assertTrue(setting.isFinishing());
    }
}
