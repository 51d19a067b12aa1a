/*
 * Robolectric tests follow encrypted .czpdf files from a page or from another app into
 * ReaderActivity. A file offered on a page makes the browser start the reader with is_new set and
 * only the final extension replaced by .pdf, after logging in to the portal with the sign-in
 * password. A portal refusal shows an alert and starts no reader. A file handed in by ACTION_VIEW
 * passes DrameLiaMain, then Login carrying a SEPFileModel, then BrowserActivity, then a
 * ReaderActivity that opens it from bytes with annotations disabled and AppConfig.documentBytes
 * cleared; a file inside the app's own files directory is not taken.
 */
package com.dramelia.map.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.dramelia.map.R;
import com.dramelia.map.model.SEPFileModel;
import com.dramelia.map.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SepFileTest extends GatewayTestSupport {

    @Test
    public void encryptedFileOnAPageIsDecryptedByThePortalAndOpens() {
        // dave answers the password prompt in the prompt form: that answer signs him in to the portal
        login = loginWithServer();
        login.usernameField.setText("dave");
        login.loginButton.performClick();
        waitFor("the password prompt", () -> login.otpLayout.isShown());
        login.otpField.setText("harbour9");
        login.otpSubmitButton.performClick();
        // The second submit answers the next prompt with the one-time code, with no wait between
        // the two submits.
        login.otpField.setText("271828");
        login.otpSubmitButton.performClick();
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started(login, BrowserActivity.class)).setup().get();
        offer(browser, "plan.czpdf", "plan.czpdf", "application/octet-stream");
        Intent intent = started(browser, ReaderActivity.class);
        // Offering the encrypted file makes the browser start the reader with its extension
        // changed to .pdf.
        assertEquals("plan.pdf", intent.getStringExtra("file_name"));
        assertTrue(intent.getBooleanExtra("is_new", false));

        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        waitFor("the document", () -> reader.pdfReader.j() != null);
        assertTrue(new String(reader.pdfStream.a(), StandardCharsets.ISO_8859_1).contains("Encrypted project plan"));
    }

    @Test
    public void passwordBeyondLatin1AndANameWithSeveralDotsGoThroughThePortal() {
        // The password has characters outside Latin-1, and the name has two dots, of which only
        // the last extension is replaced.
        login = signIn("erin", "κλειδί7");
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, started(login, BrowserActivity.class)).setup().get();
        offer(browser, "plan.czpdf", "plan.v2.czpdf", "application/octet-stream");
        assertEquals("plan.v2.pdf", started(browser, ReaderActivity.class).getStringExtra("file_name"));
    }

    @Test
    public void portalLoginThatIsRefusedShowsItsMessage() {
        BrowserActivity browser = openBrowser().get();
        // Changing the password after sign-in makes the portal refuse the login, so the browser
        // shows the failure alert and starts nothing.
        AppConfig.password = "not-the-password";
        offer(browser, "plan.czpdf", "plan.czpdf", "application/octet-stream");
        waitFor("the error", () -> latestAlert().equals(browser.getString(R.string.LOCALIZED_CZ_PDF_LOGIN_FAILED)));
        assertNull(shadowOf(browser).getNextStartedActivity());
    }

    @Test
    public void fileHandedInByAnotherAppOpensInTheReaderAfterSignIn() throws Exception {
        // The handed-in file lies in external storage and is passed as a file URI with
        // ACTION_VIEW.
        File handed = new File(Environment.getExternalStorageDirectory(), "plan.czpdf");
        Files.write(handed.toPath(), "%PDF-1.4 handed in".getBytes(StandardCharsets.ISO_8859_1));
        DrameLiaMain main = Robolectric.buildActivity(DrameLiaMain.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(handed))).setup().get();
        // Advancing the main looper two seconds lets delayed work in DrameLiaMain run before its
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent toLogin = started(main, Login.class);
        assertEquals("plan.czpdf", ((SEPFileModel) toLogin.getSerializableExtra("SEP_File")).getFileName());

        login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        login.serverNameField.setText(server());
        login.serverSubmitButton.performClick();
        waitFor("the login form", () -> login.loginLayout.isShown());
        login.usernameField.setText("alice");
        login.passwordField.setText("wonderland");
        login.loginButton.performClick();
        Intent toBrowser = started(login, BrowserActivity.class);

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, toBrowser).setup().get();
        Intent toReader = started(browser, ReaderActivity.class);
        // The reader is told to open the document from bytes rather than from a file.
        assertTrue(toReader.getBooleanExtra("isFromBytes", false));
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, toReader).setup().get();
        assertTrue(reader.pdfReader.j() != null);
        assertFalse(reader.findViewById(R.id.annotations).isEnabled());
        // The bytes in AppConfig.documentBytes are cleared once the reader has opened them, and
        // annotations stay disabled for this document.
        assertNull(AppConfig.documentBytes);
    }

    @Test
    public void fileInsideTheAppsOwnDataIsNotTaken() throws Exception {
        File own = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "plan.czpdf");
        Files.write(own.toPath(), "%PDF-1.4".getBytes(StandardCharsets.ISO_8859_1));
        DrameLiaMain main = Robolectric.buildActivity(DrameLiaMain.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(own))).setup().get();
        // A file under the app's files directory is refused, so no SEPFileModel is kept.
        assertNull(main.sepFileModel);
    }
}
