/*
 * Shows a PDF in the Radaee reader and lets the user annotate it when the file is in the offline
 * reading list. In bytes mode the document comes from AppConfig.documentBytes and is opened in
 * memory. Otherwise loadKeys builds a decryption key and openPdfFile hands a DecryptTask the
 * stored file, while openFromStream refills the shared pdfStream that startSaveTask later reads
 * for saving. onCreate must run readIntentExtras, bindViews, bindClickListeners and initLayout in
 * that order before opening. A static idle timer, an optional lock timer and
 * AppConfig.currentSession are managed across onStop, onRestart and onUserInteraction.
 */
package com.dramelia.map.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.map.R;
import com.dramelia.map.SessionException;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.tasks.DecryptTask;
import com.dramelia.map.tasks.DownloadTask;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.dramelia.map.util.IdleTimer;
import com.dramelia.map.views.AnimatingRelativeLayout;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page.Annotation;
import com.radaee.reader.PDFReader;
import com.radaee.util.PDFThumbView;

import java.io.File;
import java.security.Key;

// The PDF activity class
public class ReaderActivity extends Activity implements View.OnClickListener, com.radaee.b.t, com.radaee.reader.a
{
    /**
     * onDestroy calls a() on this only when it is non-null and then drops the reference;
     * clearFields nulls it as well.
     */
    private com.radaee.reader.c readerComponent = null;

    /**
     * Closed and nulled in onDestroy. The documents actually shown are created locally in
     * openFromMemory and openFromStream and passed to pdfReader instead of being stored here.
     */
    private Document document = new Document();                // A radaee pdf document class

    /**
     * Released with a() and nulled in onDestroy, then nulled again by clearFields.
     */
    private com.radaee.util.b utilComponent = new com.radaee.util.b();

    PDFReader pdfReader = null;                                 // The radaee view that displays the pdf

    private PDFThumbView thumbView = null;                      // The radaee view that displays the page thumbnails

    private RelativeLayout rootLayout;                          // Root layout

    private Document extraDocument = new Document();            // Closed when the reader finishes

    private Button addToListButton;                             // Add to list Button

    private Button removeFromListButton;                        // Remove from list Button

    private Button closeButton;                                 // Close button

    private ImageButton fullScreenButton;                       // Full screen button

    ImageButton cancelButton;                                   // Cancel annotation button

    ImageButton saveButton;                                     // Save annotation button

    ImageButton removeButton;                                   // Remove annotation button

    private Button annotationsButton;                           // Annotations Button

    /**
     * Set together with currentAnnotation by the selection callback, and only while the file is in
     * the reading list; showNoteDialog reads both.
     */
    com.radaee.b.c selection;                                   // Selection info

    Annotation currentAnnotation;                               // Current annotation

    private boolean isFromBytes;                                // Flag for checking if document was loaded by memory or not

    /**
     * Read from the intent in both modes; isInReadingList returns it only when stored file info
     * exists for fileUrl.
     */
    private boolean isFromOfflineList;
    private byte[] documentBytes = null;                        // The byte array to use for opening documents from memory
    String fileName;                                            // The name of the file
    private String fileUrl;                                     // The url of the file
    private boolean isNewFile;                                  // Flag for checking new file or not
    private PopupMenu annotationMenu;                           // The Menu for annotation options
    private AnimatingRelativeLayout topBar;                     // Top bar layout
    private AnimatingRelativeLayout bottomBar;                  // Bottom bar layout
    /**
     * Passed to applyTool by saveDocument and removeFromList. Every assignment in this class sets
     * it to -1, and applyTool treats -1 as the default case, which only disables the three edit
     * buttons.
     */
    int currentTool = -1;                                       // The annotation tool currently in use
    int pendingTool = -1;
    /**
     * While true, toggleFullScreen will not hide the bars. removeFromList and saveDocument are the
     * places that reset it to false.
     */
    boolean inAction = false;                                   // Flag for checking if the user is in the middle of an action
    private boolean inReadingList = false;                      // Flag for whether the file is in the offline reading list
    private Key decryptionKey = null;                           // The decryption key
    private ReadingListStore readingListStore;
    /**
     * checkConnection tests this before anything else; onCreate and clearFields reset it to false.
     */
    boolean sessionExpired = false;
    /**
     * Created unstarted in bindViews, and replaced and started only by restartLockTimer; onDestroy
     * stops it if it is alive.
     */
    IdleTimer lockTimer;
    /**
     * True from bindViews and onResume, false after onPause and onDestroy.
     */
    boolean isVisible = false;
    boolean connectionExpired = false;                          // Flag for whether connection expired or not
    /**
     * Refilled by openFromStream and read by startSaveTask when saving.
     */
    public com.radaee.util.c pdfStream = new com.radaee.util.c();
    /**
     * Empty until showNoteDialog copies the rectangle of the annotation being shown.
     */
    float[] annotationRect = new float[0];

    // Cancels the current annotation
    private void cancelAnnotation() {
        // inAction stays true and the save button is enabled, so a later close or back press still
        // asks about unsaved changes.
        inAction = true;
        pdfReader.f();
        currentTool = -1;
        pendingTool = -1;
        cancelButton.setEnabled(false);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    // Shows the dialog for viewing and editing the selected note annotation
    private void showNoteDialog() {
        // inAction is set even when no dialog opens, which happens when there is no selection or
        // when its k() returns null.
        inAction = true;
        String selectedText;
        if (selection != null) {
            selectedText = selection.k();
        } else {
            selectedText = null;
        }

        if (selectedText != null)
        {
            // The rectangle is captured before the dialog opens, so the dialog's listeners can
            // read it from annotationRect.
            annotationRect = currentAnnotation.GetRect();      // get the annotation rectangle
            Dialog dialog = new Dialog(this);   // Create a dialog
            dialog.setTitle(this.getString(R.string.LOCALIZED_PDF_NOTE_TEXT_TITLE));
            dialog.setContentView(R.layout.notes_dialog);
            ImageButton editButton = (ImageButton) dialog.findViewById(R.id.editButton);                // Find the edit button
            Button closeDialogButton = (Button) dialog.findViewById(R.id.closeDialogButton);           // Find the save button
            Button cancelDialogButton = (Button) dialog.findViewById(R.id.cancelDialogButton);         // Find the cancel button
            TextView subjectText = (TextView) dialog.findViewById(R.id.subjectText);                   // Find the subject text view
            TextView detailsText = (TextView) dialog.findViewById(R.id.detailsText);                   // Find the details text view
            EditText subjectEditText = (EditText) dialog.findViewById(R.id.subjectEditText);           // Find the subject edit text
            EditText detailsEditText = (EditText) dialog.findViewById(R.id.detailsEditText);           // Find the details edit text
            RelativeLayout viewLayout = (RelativeLayout) dialog.findViewById(R.id.viewLayout);
            RelativeLayout editLayout = (RelativeLayout) dialog.findViewById(R.id.editLayout);
            // Scrolling movement lets long subjects or details scroll inside the read-only text
            // views.
            subjectText.setMovementMethod(new ScrollingMovementMethod());
            detailsText.setMovementMethod(new ScrollingMovementMethod());
            subjectEditText.setOnEditorActionListener(new ReaderFocusListener(this, detailsEditText));
            detailsEditText.setOnEditorActionListener(new ReaderSubmitListener(this, closeDialogButton));
            editButton.setOnClickListener(new ReaderToggleListener(this, viewLayout, editLayout, subjectEditText, closeDialogButton));
            closeDialogButton.setOnClickListener(new PopupSaveListener(this, subjectEditText, detailsEditText, dialog));
            cancelDialogButton.setOnClickListener(new ReaderDialogClickListener(this, dialog));
            dialog.setOnDismissListener(new ReaderDismissListener(this));
            // Null popup values are replaced with empty strings first, so the trim() calls below
            // cannot fail on null.
            if(currentAnnotation.GetPopupSubject() == null)
                currentAnnotation.SetPopupSubject("");
            if(currentAnnotation.GetPopupText() == null)
                currentAnnotation.SetPopupText("");
            subjectText.setText(currentAnnotation.GetPopupSubject());
            detailsText.setText(currentAnnotation.GetPopupText());
            subjectEditText.setText(currentAnnotation.GetPopupSubject());
            detailsEditText.setText(currentAnnotation.GetPopupText());

            // When both values are blank after trimming, the dialog opens straight in edit mode
            // with the Add label. For example, a subject of two spaces and empty details counts as
            // blank; any visible character selects view mode with the Done label.
            if (currentAnnotation.GetPopupSubject().trim().equalsIgnoreCase("") && currentAnnotation.GetPopupText().trim().equalsIgnoreCase("")) {
                viewLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                closeDialogButton.setText(this.getString(R.string.LOCALIZED_PDF_ADD));
            } else {
                viewLayout.setVisibility(View.VISIBLE);
                editLayout.setVisibility(View.GONE);
                closeDialogButton.setText(this.getString(R.string.LOCALIZED_PORTAL_TAB_DONE));
            }
            dialog.show();
        }
        
    }

    final void deleteAnnotation()
    {
        // Unlike cancelAnnotation, the tool fields are left as they are; save stays enabled so the
        // deletion counts as an unsaved change.
        inAction = true;
        pdfReader.g();
        cancelButton.setEnabled(false);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    // Builds the Annotations Option menu
    private void buildAnnotationMenu()
    {
        // Item ids 0 to 5 line up with applyTool's cases: 0 ink, 1 rectangle, 2 oval, 3 note, 4
        // line, 5 selection. The selection callback relies on id 5 to treat the selection item
        // differently.
        annotationMenu = new PopupMenu(this, annotationsButton);
        annotationMenu.getMenu().add(Menu.NONE, 0, Menu.NONE, this.getString(R.string.LOCALIZED_PDF_INK));
        annotationMenu.getMenu().add(Menu.NONE, 1, Menu.NONE, this.getString(R.string.LOCALIZED_PDF_RECTANGLE));
        annotationMenu.getMenu().add(Menu.NONE, 2, Menu.NONE, this.getString(R.string.LOCALIZED_PDF_OVAL));
        annotationMenu.getMenu().add(Menu.NONE, 3, Menu.NONE, this.getString(R.string.LOCALIZED_PDF_NOTE));
        annotationMenu.getMenu().add(Menu.NONE, 4, Menu.NONE, this.getString(R.string.LOCALIZED_PDF_LINE));
        annotationMenu.getMenu().add(Menu.NONE, 5, Menu.NONE, this.getString(R.string.LOCALIZED_PDF_SELECTION));
        annotationMenu.setOnMenuItemClickListener(new ReaderMenuItemListener(this));
    }

    // Adds the file to the offline reading list
    final void addToReadingList() {
        // The store is opened here and closed at the end on every path, since no branch returns
        // early.
        readingListStore = new ReadingListStore(this);
        readingListStore.open();
        // The URL lookup comes first; a name lookup is only tried when no row matches the URL.
        Cursor list = readingListStore.findByUrl(fileUrl);
        if(list != null)
        {
            if(list.getCount() > 0)
            {
                // Only the first matching row is read, and its column 1 is compared with fileName
                // ignoring case.
                list.moveToNext();
                // Both branches show the same replace prompt; a matching name goes to
                // ReaderReloadCallback, while a different stored name is passed on to
                // ReaderOpenCallback.
                if(list.getString(1).equalsIgnoreCase(fileName))
                {
                    Bundle data = new Bundle();
                    data.putString("title", getString(R.string.LOCALIZED_ALERT_TITLE_TEXT));
                    data.putString("message", getString(R.string.LOCALIZED_PDF_REPLACE));
                    data.putString("positive_button", getString(R.string.LOCALIZED_SERVER_SAVE));
                    data.putString("negative_button", getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL));
                    data.putBoolean("is_cancelable", true);
                    AppUtils.showDialogFromBundle(this, data, new ReaderReloadCallback(this));
                }
                else
                {
                    String file = list.getString(1);
                    Bundle data = new Bundle();
                    data.putString("title", getString(R.string.LOCALIZED_ALERT_TITLE_TEXT));
                    data.putString("message", getString(R.string.LOCALIZED_PDF_REPLACE));
                    data.putString("positive_button", getString(R.string.LOCALIZED_SERVER_SAVE));
                    data.putString("negative_button", getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL));
                    data.putBoolean("is_cancelable", true);
                    AppUtils.showDialogFromBundle(this, data, new ReaderOpenCallback(this, file));
                }
            }
            else
            {
                // The URL cursor is closed before list is reassigned, because the final close
                // below only reaches whichever cursor list holds at that point.
                list.close();
                list = readingListStore.findByName(fileName);
                if(list != null)
                {
                    if(list.getCount() > 0)
                    {
                        // A file with the same name is already in the list, ask for another name
                        Dialog alert = new Dialog(this);
                        alert.setTitle(getString(R.string.LOCALIZED_ALERT_TITLE_TEXT));
                        alert.setContentView(R.layout.change_name_dialog);
                        Button addButton = (Button) alert.findViewById(R.id.closeAlertButton);
                        Button cancelAlertButton = (Button) alert.findViewById(R.id.cancelAlertButton);
                        TextView dialogText = (TextView) alert.findViewById(R.id.alertText);
                        EditText dialogEdit = (EditText) alert.findViewById(R.id.alertEditText);
                        dialogText.setMovementMethod(new ScrollingMovementMethod());
                        dialogEdit.setOnEditorActionListener(new ReaderSearchEnterListener(this, addButton));
                        addButton.setOnClickListener(new ReaderRenameClickListener(this, dialogEdit, alert));
                        cancelAlertButton.setOnClickListener(new ReaderCancelClickListener(this, alert));
                        alert.setOnDismissListener(new ReaderDismissSoftInputListener(this));
                        // The rename dialog starts with the current name, so the user edits it
                        // instead of typing from scratch.
                        dialogEdit.setText(fileName);
                        alert.show();
                    }
                    else
                    {
                        // The name is free: the file is marked as in the list, the top bar is
                        // shown and the list buttons are swapped before saving.
                        AppUtils.setBooleanPreference(this, "is_first_time", false);
                        inReadingList = true;
                        if(!topBar.isShowing())
                            topBar.show(true, false);
                        if(inReadingList) {
                            addToListButton.setVisibility(View.GONE);
                            removeFromListButton.setVisibility(View.VISIBLE);
                            annotationsButton.setEnabled(true);
                        }
                        else {
                            addToListButton.setVisibility(View.VISIBLE);
                            removeFromListButton.setVisibility(View.GONE);
                            annotationsButton.setEnabled(false);
                        }
                        // Both flags are false here, while saveDocument passes true as the first
                        // flag.
                        startSaveTask(false, false);
                    }
                }
            }
        }
        // Closes whichever cursor list currently refers to.
        if(list != null)
            list.close();
        readingListStore.close();
    }

    // Initializes all the controls in the pdf activity and binds references
    private void bindViews(RelativeLayout layout)
    {
        topBar = (AnimatingRelativeLayout) layout.findViewById(R.id.topBar);
        // Each animating bar is given this activity through setActivity.
        topBar.setActivity(this);
        bottomBar = (AnimatingRelativeLayout) layout.findViewById(R.id.bottomBar);
        bottomBar.setActivity(this);
        addToListButton = (Button) layout.findViewById(R.id.addToListButton);
        Drawable drawable = getResources().getDrawable(R.drawable.add);
        // The icon is drawn at half its intrinsic size; for example, 64 by 40 becomes bounds of 32
        // by 20. setCompoundDrawables draws with the bounds already set, so they must be set
        // first.
        drawable.setBounds(0, 0, (int)(drawable.getIntrinsicWidth() * 0.5), (int)(drawable.getIntrinsicHeight() * 0.5));
        addToListButton.setCompoundDrawables(drawable, null, null, null);

        removeFromListButton = (Button) layout.findViewById(R.id.removeFromListButton);
        Drawable removeDrawable = getResources().getDrawable(R.drawable.remove);
        removeDrawable.setBounds(0, 0, (int)(removeDrawable.getIntrinsicWidth() * 0.5), (int)(removeDrawable.getIntrinsicHeight() * 0.5));
        removeFromListButton.setCompoundDrawables(removeDrawable, null, null, null);

        pdfReader = (PDFReader) layout.findViewById(R.id.pdfView);
        thumbView = (PDFThumbView) layout.findViewById(R.id.pageThumbs);
        annotationsButton = (Button) layout.findViewById(R.id.annotations);
        fullScreenButton = (ImageButton) layout.findViewById(R.id.fullScreenButton);
        cancelButton = (ImageButton) layout.findViewById(R.id.cancelButton);
        saveButton = (ImageButton) layout.findViewById(R.id.saveButton);
        closeButton = (Button) layout.findViewById(R.id.closeButton);
        removeButton = (ImageButton) layout.findViewById(R.id.removeButton);
        // This timer is only started if bindClickListeners replaces it through restartLockTimer.
        // Otherwise isAlive() stays false, and onUserInteraction and onDestroy skip it.
        lockTimer = new IdleTimer(AppConfig.lockTimeoutMillis, AppConfig.connectTimeoutMillis);
        isVisible = true;
    }

    // Saves all the annotations
    void saveDocument(boolean finishAfter)
    {
        // The note tool (3) is not passed to applyTool; for any other value, including -1,
        // applyTool runs and disables the edit buttons.
        if(currentTool != 3)
            applyTool(currentTool);

        currentTool = -1;
        pendingTool = -1;
        // i() and a() run before the save task is queued and h() after. Because the task runs in
        // the background, h() does not wait for the save to finish.
        pdfReader.i();
        inAction = false;
        pdfReader.a();
        cancelButton.setEnabled(false);
        saveButton.setEnabled(false);
        removeButton.setEnabled(false);
        // The tool state is reset and the buttons disabled before the save task starts. The first
        // flag is always true here, and the caller's finishAfter is passed as the second.
        startSaveTask(true, finishAfter);
        pdfReader.h();
    }

    // Saves the pdf file through a background task
    private void startSaveTask(boolean savedAsFile, boolean finishAfter)
    {
    	pdfReader.a();
        // PdfSaveCallback receives both flags, so what happens after the save, such as finishing,
        // is decided there.
        DownloadTask load = new DownloadTask(this, new PdfSaveCallback(this, savedAsFile, finishAfter));
        // The task's input comes from pdfStream, the buffer that openFromStream refills each time
        // a document is opened.
        load.setInputStream(pdfStream.a());
        load.configure(fileName, fileUrl, pdfReader, decryptionKey);
        // From Honeycomb on, execute() runs tasks one at a time on a shared background thread; the
        // thread pool lets this save run alongside other tasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            load.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            load.execute();
    }

    // Opens the document from the supplied byte array
    private void openFromMemory(byte[] bytes, String password)
    {
        Document memoryDocument = new Document();
        // onCreate passes a null password for documents opened from bytes.
        int result = memoryDocument.OpenMem(bytes, password);
        // Only result 0 shows the document, with its cache file placed under Global.tmp_path.
        // Result -3 shows the unsupported-document dialog, and every other value finishes the
        // activity.
        switch(result) {
            case 0:
            	memoryDocument.SetCache(Global.tmp_path + "/temp.dat");
                pdfReader.a(memoryDocument, false, this);
                break;
            case -3:
                AppUtils.showResultDialog(this, this.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT),
                        this.getString(R.string.LOCALIZED_PDF_UNSUPPORTED_TEXT), "BROWSER SCREEN", 6);
                break;
            case -2:
            	finish();
                break;
            case -1:
            	finish();
                break;
            case -10:
            	finish();
                break;
            default:
                finish();
                break;
        }
        // These steps run whatever the result. They bind the thumbnails to the reader's document
        // and turn off the list and edit controls that initLayout set earlier.
        thumbView.a(pdfReader.j(), this);
        addToListButton.setVisibility(View.INVISIBLE);
        annotationsButton.setEnabled(false);
        cancelButton.setEnabled(false);
        removeButton.setEnabled(false);
        saveButton.setEnabled(false);
        removeFromListButton.setVisibility(View.INVISIBLE);
        // Replaces the idle timer that bindClickListeners already started, so the idle timeout
        // counts from when the document opens.
        startIdleTimer();
        // The static reference is cleared once the document is open. The documentBytes field keeps
        // the array until clearFields runs.
        AppConfig.documentBytes = null;
    }

    // Reads the extras from the intent
    private void readIntentExtras()
    {
        // Both flags default to false, so an intent without extras takes the decrypt-and-open
        // path.
        isFromBytes = getIntent().getBooleanExtra("isFromBytes", false);
        isFromOfflineList = getIntent().getBooleanExtra("isFromOfflineList", false);
        if(isFromBytes) {
            // In bytes mode the document comes from the static AppConfig.documentBytes, not from the
            // intent, and fileName, fileUrl and isNewFile keep their defaults.
            documentBytes = AppConfig.documentBytes;
        } else {
            isNewFile = getIntent().getBooleanExtra("is_new", false);
            fileName = getIntent().getStringExtra("file_name");
            fileUrl = getIntent().getStringExtra("file_url");
        }
    }

    // Deletes the temporary files in the application data folder
    void deleteTempFiles(boolean fullClean)
    {
        //Deletes the temporary file
        File file = new File(getFilesDir() + AppConfig.tempPdfName);
        // Paths are built by plain string concatenation, so AppConfig.tempPdfName and
        // AppConfig.mapDirectory must carry their own separators.
        if(file.exists()) {
            file.delete();
        }
        // The full clean also removes the mapDirectory copy named after fileName. It therefore
        // needs fileName still set, which is why onDestroy calls this before clearFields.
        if(fullClean) {
            file = new File(AppConfig.mapDirectory + fileName);
            if(file.exists()) {
                file.delete();
            }
        }
    }

    // Opens the document from the supplied input stream
    final void openFromStream(byte[] bytes, String name)
    {
        // The shared stream is reset with b() before the new bytes are written, so a later save
        // reads only this document.
        pdfStream.b();
        pdfStream.write(bytes);
        Document streamDocument = new Document();
        int result = streamDocument.OpenStream(pdfStream, name);
        // Results are handled as in openFromMemory: 0 shows the document, -3 shows the unsupported
        // dialog, and everything else finishes.
        switch(result) {
            case 0:
            	streamDocument.SetCache(Global.tmp_path + "/temp.dat");
                pdfReader.a(streamDocument, false, this);
                break;
            case -3:
                AppUtils.showResultDialog(this, this.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT),
                        this.getString(R.string.LOCALIZED_PDF_UNSUPPORTED_TEXT), "BROWSER SCREEN", 6);
                break;
            case -2:
            	finish();
                break;
            case -1:
            	finish();
                break;
            case -10:
            	finish();
                break;
            default:
                finish();
                break;
        }

        thumbView.a(pdfReader.j(), this);
        // Once the bytes are in pdfStream, both the temporary file and the mapDirectory copy are
        // deleted.
        deleteTempFiles(true);
    }

    // Suspends or disconnects the current session when the activity stops
    private void updateConnectionState()
    {
        // Nothing happens while the activity is finishing or when AppConfig.uploadEnabled is set.
        if(!this.isFinishing()) {
            if (!AppConfig.uploadEnabled) {
                if(AppConfig.currentSession != null) {
                    // A logged-in, active session is suspended. Otherwise sessionExpired is set and
                    // any active session is disconnected.
                    if (AppConfig.loggedIn && AppConfig.currentSession.isActive()) {
                        suspendSession();
                    }
                    else {
                        AppConfig.sessionExpired = true;
                        if(AppConfig.currentSession.isActive())
                            disconnectSession();
                    }
                }
            }
        }
    }

    // Removes the PDF from the offline reading list
    private void removeFromList(boolean alertUser)
    {
        // The field is replaced by a fresh store here; removeBookmark opens and closes its own
        // separate store.
        readingListStore = new ReadingListStore(this);
        readingListStore.open();
        inReadingList = false;
        // Ends whatever tool is active before the list entry is removed.
        applyTool(currentTool);
        inAction = false;
        if(topBar.isShowing())
            topBar.hide(true, false);
        // Removes the entry from AppConfig.readingList and the store, and deletes the offline
        // copy.
        removeBookmark(fileName);
        if(inReadingList) {
            addToListButton.setVisibility(View.GONE);
            removeFromListButton.setVisibility(View.VISIBLE);
            annotationsButton.setEnabled(pdfReader.c());
        }
        else {
            addToListButton.setVisibility(View.VISIBLE);
            removeFromListButton.setVisibility(View.GONE);
            annotationsButton.setEnabled(false);
            cancelButton.setEnabled(false);
            removeButton.setEnabled(false);
            saveButton.setEnabled(false);
            inAction = false;
        }
        // onClick passes true, so a button press always shows the removal toast.
        if(alertUser)
            Toast.makeText(this, getString(R.string.LOCALIZED_PDF_REMOVED_READING_LIST), Toast.LENGTH_LONG).show();	
        readingListStore.close();
    }

    private void checkConnection()
    {
        // Called from onRestart. An expired session shows the dialog with code 7 before any other
        // check; an expired connection does the same only when uploads are disabled.
        if(sessionExpired) {
            AppUtils.showResultDialog(this, this.getString(R.string.LOCALIZED_CONNECTION_AUTH_TITLE),
                    this.getString(R.string.LOCALIZED_CONNECTION_EXPIRED), "BROWSER SCREEN", 7);
        }
        else if(!AppConfig.uploadEnabled) {
            if(connectionExpired) {
                AppUtils.showResultDialog(this, this.getString(R.string.LOCALIZED_CONNECTION_AUTH_TITLE),
                        this.getString(R.string.LOCALIZED_CONNECTION_EXPIRED), "BROWSER SCREEN", 7);
            }
            else {
                // The lock timer is restarted only if it is already running. When the idle and
                // lock timeouts are equal it was never started, so it stays stopped.
                if (lockTimer != null && lockTimer.isAlive())
                    restartLockTimer();
                if(AppConfig.currentSession != null) {
                    // Only a suspended session is resumed, and the shared idle timer is then
                    // restarted.
                    if (AppConfig.loggedIn && AppConfig.currentSession.isActive() && AppConfig.currentSession.isSuspended()) {
                        resumeSession();
                        startIdleTimer();
                    }
                }
            }
        }
    }
    
    // Applies the pending tool
    void applyTool(int action)
    {
        // The start methods call the same reader methods with 0, while this passes 1. For example,
        // startInk calls a(0) and applyTool(0) calls a(1); startSelection calls d(0) and
        // applyTool(5) calls d(1).
        switch(action) {
            case 0:
                pdfReader.a(1);
                break;
            case 1:
                pdfReader.b(1);
                break;
            case 2:
                pdfReader.c(1);
                break;
            case 3:
                pdfReader.e();
                break;
            case 4:
                pdfReader.e(1);
                break;
            case 5:
                pdfReader.d(1);
                break;
            default:
                break;
        }
        // The three buttons are disabled for every value, including -1 and unknown ids that match
        // no case.
        cancelButton.setEnabled(false);
        saveButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    final void resumeSession()
    {
            // Failures are only printed and never rethrown, so callers carry on as if the resume
            // worked; suspendSession and disconnectSession do the same.
            if(AppConfig.currentSession != null) {
                try {
                    AppConfig.currentSession.resume();
                } catch (SessionException exc) {
                    exc.printStackTrace();
                }
            }
    }

    final void removeBookmark(String name)
    {
        // This local store shadows the readingListStore field, so callers that hold the field open
        // keep their own connection.
        ReadingListStore readingListStore = new ReadingListStore(this);
        readingListStore.open();
        if(AppConfig.readingList != null) {
            // Only the first description that matches ignoring case is removed, and the loop
            // breaks at once, so removing items cannot shift the index under the loop.
            for(int j = 0; j < AppConfig.readingList.size(); j++) {
                if(AppConfig.readingList.get(j).description.equalsIgnoreCase(name)) {
                    AppConfig.readingList.remove(j);
                    break;
                }
            }
        }
        readingListStore.deleteByName(name);
        // The offline copy lives at AppConfig.offlineDirectory followed directly by the name.
        File file = new File(AppConfig.offlineDirectory + name);
        if(file.exists())
            file.delete();
        readingListStore.close();
    }

    private void suspendSession()
    {
            if(AppConfig.currentSession != null) {
                try {
                    AppConfig.currentSession.suspend();
                } catch (SessionException exc) {
                    exc.printStackTrace();
                }
            }
    }

    final void disconnectSession()
    {
    	if(AppConfig.currentSession != null) {
            try {
                AppConfig.currentSession.disconnect();
            } catch (SessionException exc) {
                exc.printStackTrace();
            }
        }
    }

    private void attachIdleListener()
    {
    	// The timer is static, so each fresh start attaches a listener bound to the current
    	// activity.
    	AppConfig.idleTimer.attach(this, new ReaderSessionTimerListener(this));
    }

    final void startIdleTimer()
    {
    	// Only one shared idle timer exists. A running one is stopped and replaced, and the
    	// listener is attached before start().
    	if(AppConfig.idleTimer == null)
            AppConfig.idleTimer = new IdleTimer(AppConfig.idleTimeoutMillis, AppConfig.connectTimeoutMillis);
    	else {
            if (AppConfig.idleTimer.isAlive())
            	AppConfig.idleTimer.stopTimer();
            AppConfig.idleTimer = null;
            AppConfig.idleTimer = new IdleTimer(AppConfig.idleTimeoutMillis, AppConfig.connectTimeoutMillis);
    	}
        attachIdleListener();
        AppConfig.idleTimer.start();
    }

    private void attachLockListener()
    {
        // Attaches a listener bound to this activity, unlike the shared idle timer's
        // ReaderSessionTimerListener.
        lockTimer.attach(this, new PdfSessionTimerListener(this));
    }

    final void restartLockTimer()
    {
        // Same replace-then-start rule as startIdleTimer, but using the lock timeout and the
        // activity's own field.
        if(lockTimer == null)
            lockTimer = new IdleTimer(AppConfig.lockTimeoutMillis, AppConfig.connectTimeoutMillis);
        else {
            if (lockTimer.isAlive())
                lockTimer.stopTimer();
            lockTimer = null;
            lockTimer = new IdleTimer(AppConfig.lockTimeoutMillis, AppConfig.connectTimeoutMillis);
        }
        attachLockListener();
        lockTimer.start();
    }

    private void bindClickListeners()
    {
        // Every button routes to onClick, which dispatches on the view id.
        removeButton.setOnClickListener(this);
        annotationsButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addToListButton.setOnClickListener(this);
        removeFromListButton.setOnClickListener(this);
        // Both timers start during onCreate. The lock timer runs only when the idle and lock
        // timeouts differ.
        startIdleTimer();
        if(AppConfig.idleTimeoutMillis != AppConfig.lockTimeoutMillis)
            restartLockTimer();
    }

    // Initializes the layout and controls in the pdf activity
    private void initLayout()
    {
        // The menu must exist before the selection callback walks its items.
        buildAnnotationMenu();
        
        // Depends on fileUrl, so readIntentExtras must have run first.
        inReadingList = isInReadingList();
        saveButton.setEnabled(false);
        removeButton.setEnabled(false);
        cancelButton.setEnabled(false);
        // bindViews worked on the inflated layout before it was attached; after this call,
        // findViewById on the activity can find views such as reader_root.
        setContentView(rootLayout);
        if(inReadingList)
        {
            addToListButton.setVisibility(View.GONE);
            removeFromListButton.setVisibility(View.VISIBLE);
            annotationsButton.setEnabled(true);
        }
        else
        {
            addToListButton.setVisibility(View.VISIBLE);
            removeFromListButton.setVisibility(View.GONE);
            annotationsButton.setEnabled(false);
        }
        // The bars and thumbnails start hidden; toggleFullScreen reveals them.
        topBar.hide(true, false);
        bottomBar.hide(true, true);
        thumbView.setVisibility(View.INVISIBLE);
        // Only debug mode keeps the list buttons visible. Otherwise both are set invisible and the
        // earlier visibility choice is overridden.
        if(AppConfig.debugMode) {
            if (inReadingList) {
                addToListButton.setVisibility(View.GONE);
                removeFromListButton.setVisibility(View.VISIBLE);
                annotationsButton.setEnabled(true);
            } else {
                addToListButton.setVisibility(View.VISIBLE);
                removeFromListButton.setVisibility(View.GONE);
                annotationsButton.setEnabled(false);
            }
        }
        else {
            addToListButton.setVisibility(View.INVISIBLE);
            removeFromListButton.setVisibility(View.INVISIBLE);
        }
        fullScreenButton.setVisibility(View.VISIBLE);
    }

    // Loads the decryption key and then opens the pdf file
    private void loadKeys()
    {
        // If the saved unlock key is an empty string, one is derived from AppConfig.password and
        // saved first.
        String derivedKey = CryptoUtils.getUnlockKey(this);
        if(derivedKey.equalsIgnoreCase(""))
        {
            derivedKey = CryptoUtils.deriveUnlockKey(this, AppConfig.password);
            CryptoUtils.saveUnlockKey(this, derivedKey);
        }
        // The key is derived again and compared with the saved one, so a changed
        // AppConfig.password fails the match and only an alert is shown.
        String encodedKey = CryptoUtils.deriveUnlockKey(this, AppConfig.password);
        if(encodedKey.equalsIgnoreCase(derivedKey))
        {
            Key savedKey = CryptoUtils.keyFromBase64(this, encodedKey);
            byte[] masterKey = CryptoUtils.getMasterKey(this);
            byte[] secretKey = null;
            // If no master key is stored, a random one is generated and saved encrypted under
            // savedKey; otherwise the stored one is decrypted. If decryption throws, the trace is
            // printed and secretKey is still null when loadKey runs.
            if (masterKey == null) {
                secretKey = CryptoUtils.newRandomKey(this);
                CryptoUtils.saveMasterKey(this, secretKey, savedKey);
            } else {
                try {
                    secretKey = CryptoUtils.decryptBytes(masterKey, savedKey);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            decryptionKey = CryptoUtils.loadKey(this, secretKey);
        }
        else
            AppUtils.showAlert(this, "Info", "Your password has changed. Please enter your old password to continue:");
        
        // Runs after both branches. On a mismatch, decryptionKey keeps whatever value it held
        // before.
        openPdfFile();   
    }

    // Checks whether the file is in the offline reading list or not
    private boolean isInReadingList()
    {
        Bundle fileInfo = AppUtils.loadFileInfo(this, fileUrl);
        return (fileInfo != null) ? isFromOfflineList : false;
    }

    private void openPdfFile()
    {
        readingListStore = new ReadingListStore(this);
        readingListStore.open();
        String fileLocation = "";
        Key privateKey;
        
        // New files use AppConfig.secretKey and the mapDirectory path. Other files use
        // decryptionKey and the location stored in their file info, and the location stays empty
        // when no info is found.
        if(isNewFile)
        {
            privateKey = AppConfig.secretKey;
            fileLocation = AppConfig.mapDirectory + fileName;
        }
        else
        {
            Bundle fileInfo = AppUtils.loadFileInfo(this, fileUrl);
            privateKey = decryptionKey;
            if(fileInfo != null) {
                fileLocation = fileInfo.getString("fileLocation");
            }
        }
        // ReaderDataCallback receives the task's result; the task is started only when a file
        // exists at the location.
        DecryptTask decrypter = new DecryptTask(this, fileLocation, privateKey, new ReaderDataCallback(this));
        File encryptedFile = new File(fileLocation);
        if(encryptedFile.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                decrypter.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                decrypter.execute();
        }
        else {
            // When the file is missing, its reading-list row is deleted by name and the not-found
            // dialog is shown with code 6.
            readingListStore.deleteByName(fileName);
            AppUtils.showResultDialog(this, this.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT),
                    this.getString(R.string.LOCALIZED_PDF_FILE_NOT_FOUND), "BROWSER SCREEN", 6);
        }
        readingListStore.close();
    }

    // Asks the user before closing when there are unsaved annotations
    private void onCloseRequested()
    {
        // An enabled save button is the marker for unsaved annotation work; the confirm choice is
        // handled by ReaderPromptCallback.
        if(saveButton.isEnabled())
        {
            Bundle data = new Bundle();
            data.putString("title", getString(R.string.LOCALIZED_ALERT_TITLE_TEXT));
            data.putString("message", getString(R.string.LOCALIZED_PDF_UNSAVED_CLOSE));
            data.putString("positive_button", getString(R.string.LOCALIZED_TEXT_OK));
            data.putString("negative_button", getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL));
            data.putBoolean("is_cancelable", true);
            AppUtils.showDialogFromBundle(this, data, new ReaderPromptCallback(this));
        }
        else
            finishReader();
    }

    // Exit function that does not save the annotations
    final void finishReader()
    {
        // In bytes mode the static buffer and zoom flag are cleared, since onCreate read them from
        // AppConfig.
        if(isFromBytes)
        {
            AppConfig.documentBytes = null;
            AppConfig.zoomEnabled = false;
        }
        // The thumbnail view and the reader are released before extraDocument is closed.
        thumbView.a();
        pdfReader.b();
        if(extraDocument != null)
            extraDocument.Close();
        AppConfig.offlineEnabled = false;
        // Receivers of "BROWSER SCREEN" are sent result_code 6 through a local broadcast before
        // the activity finishes; no save takes place.
        Intent returnIntent = new Intent("BROWSER SCREEN");
        returnIntent.putExtra("result_code", 6);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(returnIntent);
        finish(); 
    }

    // Cleans up the resources and memory after exiting the activity
    private void clearFields()
    {
        // Drops references so the destroyed activity no longer holds its views, key or buffers.
        // pdfStream and annotationRect are not reset here.
        readerComponent = null;
        document = null;
        utilComponent = null;
        pdfReader = null;
        thumbView = null;
        rootLayout = null;
        extraDocument = null;
        fullScreenButton = null;
        cancelButton = null;
        saveButton = null;
        closeButton = null;
        removeButton = null;
        selection = null;
        currentAnnotation = null;
        isFromBytes = false;
        documentBytes = null;
        isNewFile = false;
        fileName = null;
        fileUrl = null;
        annotationsButton = null;
        annotationMenu = null;
        topBar = null;
        bottomBar = null;
        addToListButton = null;
        removeFromListButton = null;
        inAction = false;
        inReadingList = false;
        decryptionKey = null;
        readingListStore = null;
        sessionExpired = false;
        lockTimer = null;
        connectionExpired = false;
    }

    // Toggles full screen mode
    private void toggleFullScreen()
    {
        if (bottomBar.isShowing()) {

            // While an action is in progress, a showing bottom bar stays up.
            if (!inAction) {
                // The top bar toggles when the device is offline, or when it is online in debug
                // mode with the file in the list. For example, online without debug, only the
                // bottom bar and thumbnails toggle.
                if (AppUtils.isNetworkAvailable(this))
                {
                    if(AppConfig.debugMode && inReadingList)
                        topBar.hide(true, false);
                }
                else
                    topBar.hide(true, false);
                bottomBar.hide(true, true);
                thumbView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (AppUtils.isNetworkAvailable(this))
            {
                if(AppConfig.debugMode && inReadingList)
                    topBar.show(true, false);
            }
            else
                topBar.show(true, false);
            bottomBar.show(true, true);
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    // Flags text selection as the current selected annotation
    final void startSelection()
    {
        // Unlike the drawing tools, the save button's state is left as it is.
        inAction = true;
        pdfReader.d(0);
        cancelButton.setEnabled(false);
        removeButton.setEnabled(false);
    }

    // Calls the ink tool from the Annotations Options Menu
    final void startInk()
    {
        // Ink, rectangle and oval enable cancel; note and line leave it disabled.
        inAction = true;
        pdfReader.a(0);

        cancelButton.setEnabled(true);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    // Calls the rectangle tool from the Annotations Options Menu
    final void startRectangle()
    {
        inAction = true;
        pdfReader.b(0);

        cancelButton.setEnabled(true);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    // Calls the oval tool from the Annotations Options Menu
    final void startOval()
    {
        inAction = true;
        pdfReader.c(0);

        cancelButton.setEnabled(true);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    // Calls the note tool from the Annotations Options Menu
    final void startNote()
    {
        inAction = true;
        pdfReader.e();

        cancelButton.setEnabled(false);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    // Calls the line tool from the Annotations Options Menu
    final void startLine()
    {
        inAction = true;
        pdfReader.e(0);

        cancelButton.setEnabled(false);
        saveButton.setEnabled(true);
        removeButton.setEnabled(false);
    }

    @Override
    public void a()
    {
        pdfReader.e();
    }

    @Override
    public void a(int pageCode)
    {
        pdfReader.g(pageCode);
    }

    // Called when an annotation is selected or deselected in the reader
    @Override
    public void a(com.radaee.b.c pageSelection, Annotation annotation)
    {
        // When the file is not in the reading list, the callback is ignored and selection and
        // currentAnnotation keep their previous values.
        if(inReadingList)
        {
            selection = pageSelection;
            currentAnnotation = annotation;
            inAction = true;
            // The selection item (id 5) is enabled whenever no annotation is selected; every other
            // item also needs pdfReader.c() to be true.
            for(int i = 0; i < annotationMenu.getMenu().size(); i++) {
                if(annotationMenu.getMenu().getItem(i).getItemId() == 5)
                    annotationMenu.getMenu().getItem(i).setEnabled(annotation == null);
                else
                    annotationMenu.getMenu().getItem(i).setEnabled(annotation == null && pdfReader.c());
            }
            cancelButton.setEnabled(false);
            saveButton.setEnabled(annotation == null);
            removeButton.setEnabled(annotation != null && pdfReader.c());
            // The bars are forced into view only when a selected annotation can be removed and
            // both bars are hidden.
            if(annotation != null && pdfReader.c() && !topBar.isShowing() && !bottomBar.isShowing()) {
                topBar.show(true, false);
                bottomBar.show(true, true);
            }
            // Note annotations open the note dialog
            if(currentAnnotation != null && currentAnnotation.GetType() == 1)
                showNoteDialog();
        }
    }

    @Override
    public void a(String text) {}

    @Override
    public void a(int[] values, String text) {}

    @Override
    public void b(int page)
    {
        thumbView.a(page);
    }

    @Override
    public void b(String text) {}

    @Override
    public void c(int page)
    {
        thumbView.b(page);
    }

    @Override
    public void c(String text) {}

    @Override
    public void d(String text) {}

    @Override
    public void e(String text)
    {
        // The text argument is not used. The dialog cannot be cancelled, so the user must press
        // OK, which receives the radio group, or Cancel.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_text, null);
        RadioGroup group = (RadioGroup) layout.findViewById(R.id.dlg_rad_group);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.LOCALIZED_TEXT_OK), new ReaderAnnotationDialogListener(this, group));
        builder.setNegativeButton(getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL), new ReaderClearAnnotationListener(this));
        builder.setTitle(getString(R.string.LOCALIZED_PDF_SELECTION_TEXT_TITLE));
        builder.setCancelable(false);
        builder.setView(layout);
        builder.create().show();
    }

    // Implementation of OnClickListener for button clicks
    @Override
    public void onClick(View view)
    {
        switch(view.getId()) {
            case R.id.annotations:
                // The menu is built in initLayout, so the null check only matters if a click comes
                // before that.
                if(annotationMenu != null)
                    annotationMenu.show();
                break;
            case R.id.cancelButton:
                cancelAnnotation();
                break;
            case R.id.fullScreenButton:
                toggleFullScreen();
                break;
            case R.id.saveButton:
                saveDocument(false);
                break;
            case R.id.removeButton:
                deleteAnnotation();
                break;
            case R.id.closeButton:
                onCloseRequested();
                break;
            case R.id.addToListButton:
                addToReadingList();
                break;
            case R.id.removeFromListButton:
                removeFromList(true);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The offline flag set here is cleared by finishReader and onDestroy.
        super.onCreate(savedInstanceState);
        AppConfig.offlineEnabled = true;
        sessionExpired = false;
        connectionExpired = false;
        // Radaee must be initialised before any Document is opened or temporary path used.
        Global.Init(this); // Initialize the Radaee code base
        AppUtils.allowNetworkOnMainThread(this);
        // The secure window is applied only while AppConfig.syncing is set.
        if(AppConfig.syncing)
            AppUtils.setSecureWindow(this);
        // The order matters: extras supply fileUrl and fileName, bindViews fills the fields that
        // bindClickListeners and initLayout use, and initLayout sets the content view.
        readIntentExtras();
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.activity_pdf_reader, null);
        bindViews(rootLayout);
        bindClickListeners();
        initLayout();

        // Bytes mode opens synchronously; the other mode first builds the key and then starts the
        // decrypt task.
        if(isFromBytes)
            openFromMemory(documentBytes, null);
        else
            loadKeys();

        // reader_root can only be found after initLayout's setContentView.
        View activityRootView = findViewById(R.id.reader_root);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ReaderLayoutListener(this, activityRootView));
    }

    @Override
    public void onDestroy()
    {
        isVisible = false;
        AppConfig.zoomEnabled = false;
        // Only this activity's lock timer is stopped. The shared idle timer keeps running.
        if(lockTimer != null && lockTimer.isAlive())
            lockTimer.stopTimer();
        AppConfig.offlineEnabled = false;
        if (readerComponent != null)
        {
            readerComponent.a();
            readerComponent = null;
        }

        if (document != null)
        {
            document.Close();
            document = null;
        }

        if (utilComponent != null)
        {
            utilComponent.a();
            utilComponent = null;
        }

        // Temporary files are removed before clearFields, because deleteTempFiles still needs
        // fileName.
        Global.RemoveTmp();
        deleteTempFiles(true); //Delete the temporary file upon exit
        clearFields();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Back goes through the unsaved-changes prompt instead of closing at once; the menu key
        // toggles the bars.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            onCloseRequested();
            result = true;
        }
        else if(keyCode == KeyEvent.KEYCODE_MENU)
        {
            toggleFullScreen();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause()
    {
        isVisible = false;
        super.onPause();
    }

    @Override
    protected void onRestart()
    {
        // The session and expiry checks run before the activity becomes visible again.
        checkConnection();
    	super.onRestart();
    }

    @Override
    protected void onResume() {
        isVisible = true;
        // Records this class as the current activity in AppConfig each time it resumes.
        AppConfig.activityClass = ReaderActivity.class;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Overwrites the primary clip with an empty text clip, so text copied from the document
        // does not stay on the clipboard after the activity stops.
        ClipboardManager clear = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clear.setPrimaryClip(ClipData.newPlainText("", ""));
        updateConnectionState();
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        // idleTimer is assumed non-null here. It is created in bindClickListeners during
        // onCreate, and it is static and shared across activities.
        AppConfig.idleTimer.resetIdle();
        // The lock timer is reset only while it runs, which needs the idle and lock timeouts to
        // differ.
        if(lockTimer != null && lockTimer.isAlive())
            lockTimer.resetIdle();
        super.onUserInteraction();
    }
}
