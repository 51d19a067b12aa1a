package com.dramelia.map.presentation;

import android.content.Intent;

import com.dramelia.map.R;
import com.dramelia.map.crypto.CryptoUtils;
import com.dramelia.map.listeners.KeyValueListener;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Opens a file that another app handed in, once the portal has decrypted it: the stored copy is
 * read into memory and shown by the reader in its read-only bytes mode.
 */
class SepFileOpenListener implements KeyValueListener {
    final BrowserActivity browserActivity;

    SepFileOpenListener(BrowserActivity activity) {
        this.browserActivity = activity;
    }

    @Override
    public void onIntChanged(String result, int step) {
        // step is the portal request that failed: 0 connect, 1 login, 2 the file
        int message = step == 0 ? R.string.LOCALIZED_CZ_PDF_CONNECT_FAILED
                : step == 1 ? R.string.LOCALIZED_CZ_PDF_LOGIN_FAILED : R.string.LOCALIZED_CZ_PDF_DECRYPTION_FAILED;
        AppUtils.showAlert(browserActivity, browserActivity.getString(R.string.LOCALIZED_ERROR_TITLE_TEXT),
                browserActivity.getString(message));
    }

    @Override
    public void onStringChanged(String fileName, String fileKey) {
        File stored = new File(AppConfig.mapDirectory + fileName);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            CryptoUtils.decryptStream(new FileInputStream(stored), bytes, AppConfig.secretKey);
        } catch (IOException e) {
            onIntChanged(fileKey, 2);
            return;
        }
        stored.delete();
        AppConfig.documentBytes = bytes.toByteArray();
        Intent intent = new Intent(browserActivity, ReaderActivity.class);
        intent.putExtra("isFromBytes", true);
        intent.putExtra("isFromOfflineList", false);
        browserActivity.startActivityForResult(intent, 5);
    }
}
