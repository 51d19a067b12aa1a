/*
 * Encrypts a byte array into a PDF file under the offline directory on a background thread and
 * records it in the reading list, while a non-cancellable spinner dialog is shown. The constructor
 * opens the ReadingListStore. configure and setInputStream must supply the name, URL, key and data
 * before execute. finish closes the store, hides the dialog and reports through the
 * ResultCallback.
 */
package com.dramelia.map.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.listeners.ResultCallback;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;
import com.radaee.reader.PDFReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.util.Calendar;

public class DownloadTask extends AsyncTask {

    String fileName = "";
    String url = "";

    Key key;

    Activity activity;
    ProgressDialog progressDialog;
    ResultCallback callback;
    ByteArrayInputStream inputStream = null;
    ReadingListStore store;
    PDFReader reader;
    /**
     * Written by downloadFile on the worker thread and read by finish on the UI thread after
     * onPostExecute.
     */
    boolean success = false;

    public DownloadTask(Activity context, ResultCallback callback) {
        super();
        this.activity = context;
        this.callback = callback;
        this.store = new ReadingListStore(context);
        this.store.open();
    }

    /**
     * Reuses the stored location when AppUtils.loadFileInfo finds info for the URL, and otherwise
     * names a new file after the current time in milliseconds plus .pdf.
     */
    protected Boolean downloadFile(Void... params) {
        Bundle bundle = AppUtils.loadFileInfo(activity, this.url);
        String fileLocation = (bundle == null) ? AppConfig.offlineDirectory + Calendar.getInstance().getTimeInMillis() + ".pdf" : bundle.getString("fileLocation");
        try {
            FileOutputStream output = new FileOutputStream(fileLocation);
            success = CryptoUtils.encryptStream(inputStream, output, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (success) {
            Cursor cursor = this.store.findByUrl(this.url);
            if (cursor != null) {
                // A URL already in the list adds no second row; if a new insert returns -1, the
                // just-written file is deleted and the task reports failure.
                if (cursor.getCount() <= 0) {
                    long id = store.addEntry(fileName, fileLocation, url);
                    if (id == -1) {
                        success = false;
                        File file = new File(fileLocation);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                cursor.close();
            }
        }

        return success;
    }

    /**
     * Passes the success field to the callback, which equals the value passed in, because
     * downloadFile returns that field.
     */
    protected void finish(Boolean success) {
        store.close();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPostExecute(success);
        callback.onResult(this.success);
    }

    public void configure(String fileName, String url, PDFReader reader, Key key) {
        this.fileName = fileName;
        this.url = url;
        this.reader = reader;
        this.key = key;
    }

    /**
     * Must be called before execute; without it encryptStream gets a null input and the task
     * reports failure.
     */
    public void setInputStream(byte[] data) {
        this.inputStream = new ByteArrayInputStream(data);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadFile();
    }

    @Override
    protected void onPostExecute(Object success) {
        finish((Boolean) success);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be dismissed by the user, so it stays until finish dismisses it.
        progressDialog.setCancelable(false);

        // Lets the browser activity react once the dialog is actually on screen.
        progressDialog.setOnShowListener(new ProgressShowListener(this));

        progressDialog.show();
        super.onPreExecute();
    }


}
