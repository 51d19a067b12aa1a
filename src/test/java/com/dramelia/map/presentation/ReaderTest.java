/*
 * Robolectric tests cover ReaderActivity: opening downloaded and stored PDFs, full screen,
 * drawing, noting, removing and saving annotations, the reading list in ReadingListStore, and
 * error and timeout paths. Most tests go through download(), which opens one BrowserActivity into
 * the browser field on first use, offers a file from the server and builds a reader from the
 * intent the browser started. open() then waits until a document is loaded or a non-progress alert
 * is up. Reading-list tests add the entry before editing annotations and count rows with listSize
 * through a fresh store. pick, tap, closeDialog and clickPositive each perform one gesture, and
 * the dialog helpers wait for the dialog to close.
 */
package com.dramelia.map.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.dramelia.map.R;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.radaee.pdf.Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends GatewayTestSupport {
    /**
     * JUnit makes a new instance for each test, so this starts null in every test and is shared
     * only by the downloads within one test.
     */
    BrowserActivity browser;

    /** Downloads a file of the stand-in server from a page and opens the reader as the browser does. */
    ReaderActivity download(String file, String name) {
        if (browser == null) browser = openBrowser().get();
        // Offering with the PDF MIME type makes the browser start a ReaderActivity, whose intent
        // open() uses.
        offer(browser, file, name, "application/pdf");
        return open(started(browser, ReaderActivity.class));
    }

    static ReaderActivity open(Intent intent) {
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, intent).setup().get();
        // Because && binds tighter than ||, a progress dialog shown while loading does not end the
        // wait; only a loaded document or another alert does.
        waitFor("the document", () -> reader.pdfReader.j() != null || ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return reader;
    }

    static void pick(ReaderActivity reader, int item) {
        reader.findViewById(R.id.annotations).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // findItem looks up by item id, so callers pass menu item ids, not positions.
        MenuItem menuItem = menu.getMenu().findItem(item);
        // The popup's click listener is invoked directly with the found item rather than by
        // clicking the shown menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menuItem);
    }

    static void tap(ReaderActivity reader) {
        // A single ACTION_UP at (10, 10) with down time and event time 0 and no ACTION_DOWN before
        // it.
        reader.pdfReader.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    static void closeDialog(android.app.Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
        waitFor("the dialog to close", () -> !dialog.isShowing());
    }

    static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    static int listSize(ReaderActivity reader) {
        // A new store is opened and closed on each call so waitFor can poll the row count
        // repeatedly.
        ReadingListStore store = new ReadingListStore(reader);
        store.open();
        int count = store.queryAll().getCount();
        store.close();
        return count;
    }

    @Test
    public void downloadedPdfOpensTogglesFullScreenAndClosesBackToTheBrowser() {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        // ISO-8859-1 maps each byte to one char, so the raw PDF bytes can be searched for text.
        assertTrue(new String(reader.pdfStream.a(), StandardCharsets.ISO_8859_1).contains("User guide of the intranet"));
        // No plain copy of the download is left in mapDirectory under its name.
        assertFalse(new File(AppConfig.mapDirectory + "guide.pdf").exists());
        // The bottom bar starts hidden, and each click of the full-screen button toggles it.
        assertFalse(reader.findViewById(R.id.bottomBar).isShown());

        reader.findViewById(R.id.fullScreenButton).performClick();
        assertTrue(reader.findViewById(R.id.bottomBar).isShown());
        reader.findViewById(R.id.fullScreenButton).performClick();
        assertFalse(reader.findViewById(R.id.bottomBar).isShown());

        reader.findViewById(R.id.closeButton).performClick();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void fileThatIsNotAPdfGetsTheUnsupportedDialog() throws Exception {
        browser = openBrowser().get();
        CryptoUtils.ensureDirectories();
        // An encrypted text file is written where a download would be, and the intent marks it as
        // new, so the reader decrypts it and finds no PDF.
        CryptoUtils.encryptWithNewKey(new ByteArrayInputStream("plain text".getBytes()),
                new FileOutputStream(AppConfig.mapDirectory + "notes.txt"));
        Intent intent = new Intent(browser, ReaderActivity.class).putExtra("is_new", true)
                .putExtra("file_name", "notes.txt").putExtra("file_url", "http://" + server() + "/files/notes.txt");
        ReaderActivity reader = open(intent);
        assertEquals(reader.getString(R.string.LOCALIZED_PDF_UNSUPPORTED_TEXT), latestAlert());
        assertNull(reader.pdfReader.j());
    }

    @Test
    public void annotationsAreDrawnNotedDeletedAndSavedIntoTheReadingList() {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reader.getString(R.string.LOCALIZED_PDF_SAVED_READING_LIST), ShadowToast.getTextOfLatestToast());
        assertTrue(reader.findViewById(R.id.annotations).isEnabled());

        // The first pick of item 0 enables save; picking it again leaves exactly one annotation.
        pick(reader, 0);
        assertTrue(reader.saveButton.isEnabled());
        pick(reader, 0);
        assertEquals(1, reader.pdfReader.j().getAnnotations().size());

        // Item 3 opens the note dialog; after closing it the note is the second annotation, of
        // type 1, carrying the details text as its popup text.
        pick(reader, 3);
        android.app.Dialog note = ShadowDialog.getLatestDialog();
        ((EditText) note.findViewById(R.id.subjectEditText)).setText("Check");
        ((EditText) note.findViewById(R.id.detailsEditText)).setText("Page one needs a figure");
        closeDialog(note, R.id.closeDialogButton);
        Page.Annotation placed = reader.pdfReader.j().getAnnotations().get(1);
        assertEquals(1, placed.GetType());
        assertEquals("Page one needs a figure", placed.GetPopupText());

        // The tap selects an annotation and enables remove; since the note remains as the only one
        // afterwards, the removed one is the first drawn.
        tap(reader);
        assertTrue(reader.removeButton.isEnabled());
        reader.removeButton.performClick();
        assertEquals(1, reader.pdfReader.j().getAnnotations().size());
        assertEquals(placed, reader.pdfReader.j().getAnnotations().get(0));

        // Clearing the toast from adding to the list lets the wait below see only the save toast.
        ShadowToast.reset();
        reader.saveButton.performClick();
        waitFor("the save", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reader.getString(R.string.LOCALIZED_PDF_SAVED), ShadowToast.getTextOfLatestToast());
        // The note text appearing in pdfStream shows the save wrote the annotations into the
        // document bytes.
        assertTrue(new String(reader.pdfStream.a(), StandardCharsets.ISO_8859_1).contains("Page one needs a figure"));
    }

    @Test
    public void textSelectionOffersTheMarkupDialog() {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> ShadowToast.getTextOfLatestToast() != null);
        pick(reader, 3);
        // The note is placed and closed first; then item 5 and a tap open the selection dialog.
        closeDialog(ShadowDialog.getLatestDialog(), R.id.closeDialogButton);
        pick(reader, 5);
        tap(reader);
        assertEquals(reader.getString(R.string.LOCALIZED_PDF_SELECTION_TEXT_TITLE),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickPositive();
        assertEquals(2, reader.pdfReader.j().getAnnotations().size());
        // The type plus one equals 10, so the new annotation is of type 9.
        assertEquals(10, reader.pdfReader.j().getAnnotations().get(1).GetType() + 1);
        assertTrue(reader.saveButton.isEnabled());
    }

    @Test
    public void readingListEntryOpensAgainWithItsNotesAndIsRemoved() {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> listSize(reader) == 1);
        pick(reader, 3);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.subjectEditText)).setText("Kept");
        closeDialog(ShadowDialog.getLatestDialog(), R.id.closeDialogButton);
        reader.saveButton.performClick();
        waitFor("the save", () -> reader.getString(R.string.LOCALIZED_PDF_SAVED).equals(ShadowToast.getTextOfLatestToast()));
        reader.findViewById(R.id.closeButton).performClick();

        // After closing, the saved document appears in the browser list as the fourth item, index
        // 3.
        waitFor("the list in the browser", () -> browser.bookmarkListView.getCount() == 4);
        assertEquals("guide.pdf", browser.bookmarkListView.getItem(3).getTitle());
        // performItemClick passes no view, position 3 and id 3, which starts a reader for the
        // saved entry.
        browser.bookmarkListView.performItemClick(null, 3, 3);
        ReaderActivity again = open(started(browser, ReaderActivity.class));
        // The reopened copy still has the subject written in the note.
        assertEquals("Kept", again.pdfReader.j().getAnnotations().get(0).GetPopupSubject());

        again.findViewById(R.id.removeFromListButton).performClick();
        assertEquals(0, listSize(again));
        assertEquals(again.getString(R.string.LOCALIZED_PDF_REMOVED_READING_LIST), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortPasswordStillKeepsTheReadingListReadable() {
        // A four-character password is used for sign-in; the inherited login field is set so the
        // browser is built from the intent that sign-in started.
        login = signIn("fay", "fig4");
        browser = Robolectric.buildActivity(BrowserActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> listSize(reader) == 1);
        reader.findViewById(R.id.closeButton).performClick();

        waitFor("the list in the browser", () -> browser.bookmarkListView.getCount() == 4);
        browser.bookmarkListView.performItemClick(null, 3, 3);
        ReaderActivity again = open(started(browser, ReaderActivity.class));
        assertTrue(new String(again.pdfStream.a(), StandardCharsets.ISO_8859_1).contains("User guide of the intranet"));
    }

    @Test
    public void damagedReadingListFileIsNotOpened() throws Exception {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> listSize(reader) == 1);
        reader.findViewById(R.id.closeButton).performClick();
        // loadFileInfo maps the file's URL to its stored file, which is then cut down to its first
        // 40 bytes.
        File stored = new File(AppUtils.loadFileInfo(reader, "http://" + server() + "/files/guide.pdf").getString("fileLocation"));
        Files.write(stored.toPath(), Arrays.copyOf(Files.readAllBytes(stored.toPath()), 40));

        waitFor("the list in the browser", () -> browser.bookmarkListView.getCount() == 4);
        browser.bookmarkListView.performItemClick(null, 3, 3);
        ReaderActivity again = open(started(browser, ReaderActivity.class));
        // The damaged file gives the decryption-failed alert and no document is opened.
        waitFor("the error", () -> again.getString(R.string.LOCALIZED_CZ_PDF_DECRYPTION_FAILED).equals(latestAlert()));
        assertNull(again.pdfReader.j());
    }

    @Test
    public void addingAgainAsksToReplaceAndAClashingNameAsksForAnother() {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> listSize(reader) == 1);
        // Adding the same URL a second time asks whether to replace it; confirming still leaves
        // one row.
        reader.findViewById(R.id.addToListButton).performClick();
        assertEquals(reader.getString(R.string.LOCALIZED_PDF_REPLACE), latestAlert());
        clickPositive();
        waitFor("the entry saved again", () -> listSize(reader) == 1 && reader.getString(
                R.string.LOCALIZED_PDF_SAVED_READING_LIST).equals(ShadowToast.getTextOfLatestToast()));

        // A different file offered under the same name reuses the browser and, when added, asks
        // for a new name prefilled with the clashing one.
        ReaderActivity other = download("minutes.pdf", "guide.pdf");
        other.findViewById(R.id.addToListButton).performClick();
        android.app.Dialog rename = ShadowDialog.getLatestDialog();
        assertEquals("guide.pdf", ((EditText) rename.findViewById(R.id.alertEditText)).getText().toString());
        ((EditText) rename.findViewById(R.id.alertEditText)).setText("minutes.pdf");
        closeDialog(rename, R.id.closeAlertButton);
        waitFor("the renamed entry", () -> listSize(other) == 2);
    }

    @Test
    public void closingWithUnsavedAnnotationsAsksFirst() {
        ReaderActivity reader = download("guide.pdf", "guide.pdf");
        reader.findViewById(R.id.addToListButton).performClick();
        waitFor("the list entry", () -> listSize(reader) == 1);
        // One unsaved annotation makes close ask first, and the reader keeps running until the
        // negative button is pressed.
        pick(reader, 0);
        reader.findViewById(R.id.closeButton).performClick();
        assertEquals(reader.getString(R.string.LOCALIZED_PDF_UNSAVED_CLOSE), latestAlert());
        assertFalse(reader.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor("the reader to close", reader::isFinishing);
    }

    @Test
    public void idleReaderExpiresBackToLoginAndStoppingSuspendsTheSession() {
        // Short lock and connect timeouts let the expiry happen within the test; the finally block
        // puts back 15 minutes and 5 seconds so later tests run with those values.
        AppConfig.lockTimeoutMillis = 300;
        AppConfig.connectTimeoutMillis = 100;
        try {
            browser = openBrowser().get();
            offer(browser, "guide.pdf", "guide.pdf", "application/pdf");
            ActivityController<ReaderActivity> controller =
                    Robolectric.buildActivity(ReaderActivity.class, started(browser, ReaderActivity.class)).setup();
            // Stopping the reader suspends the shared session, and restarting it resumes the
            // session.
            controller.pause().stop();
            assertTrue(AppConfig.currentSession.isSuspended());
            controller.restart().start().resume();
            assertFalse(AppConfig.currentSession.isSuspended());

            ReaderActivity reader = controller.get();
            // With the 300 ms lock timeout the idle reader shows the expired alert and sets
            // connectionExpired.
            waitFor("the expired dialog", () -> latestAlert().equals(reader.getString(R.string.LOCALIZED_CONNECTION_EXPIRED)));
            assertTrue(reader.connectionExpired);
            clickPositive();
            // Confirming the alert finishes both the reader and the browser and brings the login
            // form back.
            waitFor("login", () -> reader.isFinishing() && browser.isFinishing() && login.loginLayout.isShown());
            waitFor("the session to end", () -> !AppConfig.currentSession.isActive());
        } finally {
            AppConfig.lockTimeoutMillis = 1000 * 60 * 15;
            AppConfig.connectTimeoutMillis = 5000;
        }
    }
}
