/*
 * Drives BrowserActivity against a local gateway that GatewayTestSupport starts for each test,
 * after signing a user in through Login. The tests cover bookmark taps and the tab overview, and
 * deleting reading-list entries by long press. They also cover refusing https bookmarks, HTTP auth
 * and mailto links in the WebViewClient, and encrypted PDF downloads. Idle expiry, session suspend
 * on stop and on network loss, and log out are covered too. Each test waits with waitFor, which
 * idles the main looper while background work goes on.
 */
package com.dramelia.map.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dramelia.map.R;
import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.views.MapWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest extends GatewayTestSupport {

    /**
     * Goes through performItemClick, so the list's own OnItemClickListener, the BookmarkListView
     * itself, handles the tap as it would a real one.
     */
    private static void clickItem(BrowserActivity browser, int position) {
        browser.bookmarkListView.performItemClick(null, position, position);
    }

    /**
     * Uses the newest dialog Robolectric recorded, so it must come after the step that shows the
     * dialog.
     */
    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bookmarksOpenInTabsThatTheOverviewShowsAndCloses() {
        BrowserActivity browser = openBrowser().get();
        // The gateway gives three server bookmarks: 0 is Intranet, 1 loads reports.html, and 2 is
        // the https entry the browser refuses.
        assertEquals(3, browser.bookmarkListView.getCount());
        assertEquals("Intranet", browser.bookmarkListView.getItem(0).getTitle());

        clickItem(browser, 0);
        assertEquals("http://" + server() + "/pages/intranet.html", shadowOf(browser.webView).getLastLoadedUrl());

        // While the tab overview is open, a bookmark tap opens a new tab instead of loading into
        // the current one, which is why the web view layout then holds two children.
        shadowOf(browser).clickMenuItem(R.id.tabsMenuItem);
        assertTrue(browser.tabViewVisible);
        clickItem(browser, 1);
        assertEquals(2, browser.webViewLayout.getChildCount());
        MapWebView second = browser.getCurrentWebView();
        assertEquals("http://" + server() + "/pages/reports.html", shadowOf(second).getLastLoadedUrl());
        assertEquals(2, browser.tabsAdapter.getCount());

        // The pager builds its pages through the looper, so the test waits for both pages before
        // reaching into the second.
        waitFor("the tab pages", () -> browser.tabPager.getChildCount() == 2);
        View secondPage = browser.tabPager.getChildAt(1);
        secondPage.findViewById(R.id.close_tab).performClick();
        assertEquals(1, browser.webViewLayout.getChildCount());
        assertEquals(1, browser.tabsAdapter.getCount());
        waitFor("the tab pages", () -> browser.tabPager.getChildCount() == 1);
        // Tapping the remaining tab's screenshot selects it and leaves the overview, so the web
        // view is shown again.
        browser.tabPager.getChildAt(0).findViewById(R.id.tab_screenshot).performClick();
        assertFalse(browser.tabViewVisible);
        assertEquals(View.VISIBLE, browser.webView.getVisibility());
    }

    @Test
    public void longPressDeletesAReadingListEntryButNotAServerBookmark() throws Exception {
        BrowserActivity browser = openBrowser().get();
        // An empty file is enough: the test only checks that deleting the entry also deletes this
        // file.
        File stored = new File(browser.getFilesDir(), "1.pdf");
        assertTrue(stored.createNewFile());
        ReadingListStore store = new ReadingListStore(browser);
        store.open();
        store.addEntry("notes.pdf", stored.getPath(), "http://" + server() + "/files/notes.pdf");
        store.close();
        // Result code 6 on the BROWSER SCREEN broadcast makes the browser reload its list, which
        // then holds the three bookmarks plus this entry at position 3.
        LocalBroadcastManager.getInstance(browser).sendBroadcast(new Intent("BROWSER SCREEN").putExtra("result_code", 6));
        waitFor("the list entry", () -> browser.bookmarkListView.getCount() == 4);

        ShadowAlertDialog.reset();
        // Position 0 is a server bookmark, and a long press on it shows no dialog at all.
        browser.bookmarkListView.onItemLongClick(browser.bookmarkListView, null, 0, 0);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Position 3 is the reading-list entry; the first item of its dialog deletes it together
        // with its stored file and its AppConfig.readingList record.
        browser.bookmarkListView.onItemLongClick(browser.bookmarkListView, null, 3, 3);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertEquals(3, browser.bookmarkListView.getCount());
        assertFalse(stored.exists());
        assertEquals(0, AppConfig.readingList.size());
    }

    @Test
    public void httpsBookmarkIsRefusedAndAFailingPageAlerts() {
        BrowserActivity browser = openBrowser().get();
        clickItem(browser, 2);
        // The https bookmark is refused before any load: an alert is shown and the web view has
        // loaded nothing.
        assertEquals(browser.getString(R.string.LOCALIZED_CONNECTION_SECURE_UNSUPPORTED), latestAlert());
        assertEquals(null, shadowOf(browser.webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        // The failure is reported as the view would report ERROR_HOST_LOOKUP (-2); the test polls
        // for the alert with waitFor instead of checking at once.
        client.onReceivedError(browser.webView, -2, "host lookup", "http://nowhere.example/");
        waitFor("the failure alert", () -> latestAlert().equals(browser.getString(R.string.LOCALIZED_PORTAL_PROGRESS_FAILED)));
    }

    @Test
    public void httpAuthDialogHandsOnTheCredentialsAndMailtoOpensAMail() {
        BrowserActivity browser = openBrowser().get();
        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        String[] given = new String[2];
        // Only proceed is overridden; it records what the dialog hands to the handler.
        client.onReceivedHttpAuthRequest(browser.webView, new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                given[0] = user;
                given[1] = password;
            }
        }, "localhost", "realm");
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a LinearLayout with the user field at index 0 and the password
        // field at index 1.
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("carol");
        ((EditText) fields.getChildAt(1)).setText("secret");
        clickPositive();
        // The credentials reach proceed only after the looper runs, so the test waits for them.
        waitFor("the credentials", () -> "carol".equals(given[0]));
        assertEquals("secret", given[1]);

        // true means the browser handled the mailto link itself by starting an ACTION_SEND, with
        // the to and cc addresses put into the EMAIL and CC arrays.
        assertTrue(client.shouldOverrideUrlLoading(browser.webView, "mailto:help@example.com?cc=lead@example.com&subject=Hi"));
        Intent mail = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("lead@example.com", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);

        // an ordinary link is left to the view, which loads it once
        assertFalse(client.shouldOverrideUrlLoading(browser.webView, "http://" + server() + "/pages/reports.html"));
        // getLastLoadedUrl stays null because the browser did not call loadUrl for the link
        // itself.
        assertEquals(null, shadowOf(browser.webView).getLastLoadedUrl());
    }

    @Test
    public void aBackgroundTabWithHistoryStaysOpenWhenItsAuthIsCancelledOrItDownloads() {
        BrowserActivity browser = openBrowser().get();
        clickItem(browser, 0);
        String intranet = shadowOf(browser.webView).getLastLoadedUrl();
        // Gives the first tab a history entry, since the behaviour checked below is for a tab that
        // has one.
        shadowOf(browser.webView).pushEntryToHistory(intranet);
        shadowOf(browser).clickMenuItem(R.id.tabsMenuItem);
        clickItem(browser, 1);

        // browser.webView is still the first tab, now hidden behind the new one as the final
        // visibility check confirms, so the auth request and the download below both come from it.
        WebViewClient client = shadowOf(browser.webView).getWebViewClient();
        client.onReceivedHttpAuthRequest(browser.webView, new HttpAuthHandler() {
            @Override
            public void cancel() {
            }
        }, "localhost", "realm");
        // Cancelling the auth dialog must leave that tab open on the intranet page rather than
        // closing it or moving it elsewhere.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(intranet, shadowOf(browser.webView).getLastLoadedUrl());

        // A download started from this tab likewise leaves it open on the same page and still
        // hidden behind the current tab.
        offer(browser, "guide.pdf", "guide.pdf", "application/pdf");
        assertEquals(intranet, shadowOf(browser.webView).getLastLoadedUrl());
        assertEquals(View.GONE, browser.webView.getVisibility());
    }

    @Test
    public void pdfDownloadIsStoredEncryptedAndOpensInTheReader() throws Exception {
        BrowserActivity browser = openBrowser().get();
        // The offered PDF is fetched, written under AppConfig.mapDirectory and opened in
        // ReaderActivity with file_name and is_new set.
        offer(browser, "guide.pdf", "guide.pdf", "application/pdf");
        Intent reader = started(browser, ReaderActivity.class);
        assertEquals("guide.pdf", reader.getStringExtra("file_name"));
        assertTrue(reader.getBooleanExtra("is_new", false));
        File stored = new File(AppConfig.mapDirectory + "guide.pdf");
        assertTrue(stored.exists());
        byte[] first = java.nio.file.Files.readAllBytes(stored.toPath());
        // A plain PDF begins with %PDF and the stored bytes must not. ISO-8859-1 maps each byte to
        // one char, so the check is on the raw bytes.
        assertFalse(new String(first, "ISO-8859-1").startsWith("%PDF"));

        // each download is stored under a key of its own
        offer(browser, "guide.pdf", "guide.pdf", "application/pdf");
        started(browser, ReaderActivity.class);
        // The second download of identical content replaces the file at the same path, so
        // differing bytes show a different encryption.
        assertFalse(java.util.Arrays.equals(first, java.nio.file.Files.readAllBytes(stored.toPath())));
    }

    @Test
    public void idleSessionExpiresAndTheNextBookmarkLeadsBackToLogin() {
        // Short timeouts make the idle timer fire after about 200 ms; the finally block resets
        // them to 15 minutes (1000 * 60 * 15 = 900000 ms) and 5000 ms so later tests run with
        // normal values.
        AppConfig.idleTimeoutMillis = 200;
        AppConfig.connectTimeoutMillis = 100;
        try {
            BrowserActivity browser = openBrowser().get();
            waitFor("the idle timeout", () -> AppConfig.sessionExpired);
            // The expired session is shut down in the background, so the test waits for that
            // before tapping a bookmark.
            waitFor("the session to end", () -> !AppConfig.currentSession.isActive());
            clickItem(browser, 0);
            // A bookmark tap after expiry shows the expired alert, and its OK button leads back to
            // the login screen and finishes the browser.
            assertEquals(browser.getString(R.string.LOCALIZED_CONNECTION_EXPIRED), latestAlert());
            clickPositive();
            waitFor("login", () -> login.loginLayout.isShown() && browser.isFinishing());
        } finally {
            AppConfig.idleTimeoutMillis = 1000 * 60 * 15;
            AppConfig.connectTimeoutMillis = 5000;
        }
    }

    @Test
    public void sessionIsSuspendedWhileTheScreenIsAwayAndReaderResultsAreHandled() {
        ActivityController<BrowserActivity> controller = openBrowser();
        // Stopping the screen suspends the session, and going back through restart to resume wakes
        // it again.
        controller.pause().stop();
        assertTrue(AppConfig.currentSession.isSuspended());
        controller.restart().start().resume();
        assertFalse(AppConfig.currentSession.isSuspended());

        // Result code 7 on the BROWSER SCREEN broadcast finishes the browser and brings back the
        // login screen.
        Intent reloaded = new Intent("BROWSER SCREEN").putExtra("result_code", 7);
        LocalBroadcastManager.getInstance(controller.get()).sendBroadcast(reloaded);
        waitFor("login", () -> controller.get().isFinishing() && login.loginLayout.isShown());
    }

    @Test
    public void networkLossSuspendsTheSessionAndItsReturnResumesIt() {
        BrowserActivity browser = openBrowser().get();
        // Network loss arrives as a CONNECTIVITY_ACTION broadcast carrying a disconnected Wi-Fi
        // NetworkInfo and EXTRA_NO_CONNECTIVITY, and the session must then be suspended.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, lost)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        waitFor("the suspend", () -> AppConfig.currentSession.isSuspended());

        NetworkInfo back = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, back));
        waitFor("the resume", () -> !AppConfig.currentSession.isSuspended());

        // A broadcast with neither network info nor the no-connectivity flag must change nothing,
        // so the session stays resumed.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.currentSession.isSuspended());
        assertTrue(browser.connectivityMonitor != null);
    }

    @Test
    public void logOutAsksFirstThenClosesLoginAndClearBookmarksEmptiesTheList() {
        BrowserActivity browser = openBrowser().get();
        // Clearing bookmarks asks first, and the list is emptied only after OK.
        shadowOf(browser).clickMenuItem(R.id.clearBookmarksMenuItem);
        clickPositive();
        waitFor("an empty list", () -> browser.bookmarkListView.getCount() == 0);

        // Log out asks for confirmation before anything closes; after OK both Login and the
        // browser finish and the session ends.
        shadowOf(browser).clickMenuItem(R.id.logoutMenuItem);
        assertEquals(browser.getString(R.string.LOCALIZED_LOGOUT_CONFIRM), latestAlert());
        assertFalse(browser.isFinishing());
        clickPositive();
        waitFor("login to close", () -> login.isFinishing() && browser.isFinishing());
        waitFor("the session to end", () -> !AppConfig.currentSession.isActive());
    }
}
