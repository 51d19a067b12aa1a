package com.dramelia.map.presentation;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.RelativeLayout;

import com.dramelia.map.R;
import com.dramelia.map.model.SEPFileModel;
import com.dramelia.map.services.LastLoginCheckService;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * The application's user interface starts
 * from this activity.
 *
 * Shows the splash screen and runs
 * {@link SessionLauncher} after a delay.
 *
 *
 */
public class DrameLiaMain extends Activity {

    /**
     * This is used to run the {@link SessionLauncher}
     * after a delay of two seconds
     */
    private void scheduleSplash() {
        new Handler().postDelayed(new SessionLauncher(this),
                2000L);

    }

    /**
     * This is used to save the current version
     * of MAP in shared preferences
     */
    private void saveMapVersion() {
        AppUtils.setStringPreference(this,
                "MAP_VERSION",
                AppUtils.getAppVersionName(this));
    }

    /**
     * Checks whether the given file resolves to a location
     * inside the application's private data directory
     *
     * @param file The file to check
     * @return True if the file lies inside the data directory
     * or its location cannot be resolved
     */
    private boolean isInsideDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir)
                    .getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(dataDir)
                    || path.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Redraw the background image to avoid
     * stretching when screen
     * orientation changes
     *
     * Specifies a landscape mode background
     * when the device is in landscape.
     *
     * @param newConfig The configuration of screen
     * at the time of change i.e. portrait/landscape
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            rootLayout.setBackground(getResources()
                    .getDrawable(R.drawable.background_landscape));
        } else {
            rootLayout.setBackground(getResources()
                    .getDrawable(R.drawable.background));
        }
    }

    /**
     * Handler for the first activity of MAP
     *
     * Shows a splash screen
     *
     * @param savedInstanceState The saved instance state
     * of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dramelia_splash);

        // Start check last login service
        Intent startServiceIntent =
                new Intent(this, LastLoginCheckService.class);
        if (!AppUtils.isServiceRunning(this,
                LastLoginCheckService.class.getName())) {
            startService(startServiceIntent);
        }

        rootLayout = (RelativeLayout) findViewById(R.id.splashRootLayout);
        // Resetting the key bytes here
        AppConfig.documentBytes = null;

        // If the application is NOT launched from the recent Apps list
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                == 0 ) {
            // If the intent's action is about
            // Opening/Editing/Selecting File
            if (getIntent().getAction() == Intent.ACTION_VIEW
                    || getIntent().getAction() == Intent.ACTION_EDIT
                    || getIntent().getAction() ==  Intent.ACTION_PICK) {
                File file = new File(getIntent().getData().getPath());
                if (!isInsideDataDir(file)) {
                    String content = Base64.
                            encodeToString(AppUtils.readFileBytes(file),
                                    Base64.DEFAULT);
                    DateFormat dfm = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    String timeCreated = dfm.format(new Date());
                    sepFileModel = new SEPFileModel();
                    sepFileModel.setFileName(file.getName());
                    sepFileModel.setFileUrl(file.getAbsolutePath());
                    sepFileModel.setSize(String.valueOf(file.length()));
                    sepFileModel.setData(content);
                    sepFileModel.setCreationTime(timeCreated);
                    sepFileModel.setLastModifiedTime(timeCreated);
                    sepFileModel.setLastAccessTime(timeCreated);
                    AppConfig.zoomEnabled = true;
                    AppUtils.logDebug("SEP File: " + sepFileModel.toString());
                }
            }
        }
        AppUtils.allowNetworkOnMainThread(this);

        // A handler to schedule the splash pane
        scheduleSplash();

        // Save current MAP version
        saveMapVersion();
    }

    /**
     * Releasing object references
     */
    @Override
    protected void onDestroy() {
        sepFileModel = null;
        super.onDestroy();
    }

    /**
     * The layout for the first activity
     */
    private RelativeLayout rootLayout;

    /**
     * The model of the file passed to
     * this activity by the launching intent
     */
    SEPFileModel sepFileModel = null;
}
