package com.dramelia.map.presentation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import com.dramelia.map.R;
import com.dramelia.map.util.AppConfig;
import com.dramelia.map.util.AppUtils;

/**
 *
 * Activity which shows the application settings
 * Settings like
 * The server address
 * The MAP version
 * The Server  version
 * The AGCLIB version
 *
 *
 */
public class SettingActivity extends PreferenceActivity {


    /**
     * Initialize the shared preferences
     */
    private void initPrefs() {
        prefsChanged = false;
        prefs = this.getSharedPreferences("properties", MODE_PRIVATE);
    }


    /**
     * Find the preference components and
     * keep them as object variables
     */
    private void findPreferences() {
        serverPref = (EditTextPreference) getPreferenceManager().
                findPreference("server_name");
        mapVersionPref = getPreferenceManager().
                findPreference("map_version");
        agclibVersionPref = getPreferenceManager().
                findPreference("agclib_version");
        agServerVersionPref = getPreferenceManager().
                findPreference("ag_server_version");
    }


    /**
     * Set the editable server preference field
     * Single line and IME GO action
     *
     * Also fill the server preference, the MAP,
     * its server and AGCLIB versions into the fields
     */
    private void setupServerField() {
        serverPref.getEditText().setSingleLine();
        serverPref.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT);
        serverPref.getEditText().
                setImeActionLabel(getString(R.string.LOCALIZED_SERVER_SAVE),
                        EditorInfo.IME_ACTION_GO);
        serverPref.getEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
        serverPref.getEditText().setOnEditorActionListener(
                new SettingDialogSubmitListener(this));
        serverAddress = prefs.getString("server_name", "");
        mapVersion = prefs.getString("MAP_VERSION","");
        agclibVersion = prefs.getString("AGCLIB_VERSION","");
        agServerVersion = prefs.getString("AG_SERVER_VERSION","");
        serverPref.setText(serverAddress);
        mapVersionPref.setSummary(mapVersion);
        agclibVersionPref.setSummary(agclibVersion);
        agServerVersionPref.setSummary(agServerVersion);
    }

    /**
     * Setup preference click listeners
     */
    private void bindListeners() {
        serverPref.setOnPreferenceClickListener(
                new ServerNameResetListener(this));
        serverPref.setOnPreferenceChangeListener(
                new ServerNamePreferenceListener(this));
    }

    /**
     * Method to clear the fields and releasing
     * shared preferences instance
     */
    private void clearFields() {
        serverPref = null;
        mapVersionPref = null;
        agclibVersionPref = null;
        agServerVersionPref = null;
        prefs = null;
        serverAddress = null;
        mapVersion = null;
        agclibVersion = null;
        agServerVersion = null;
        prefsChanged = false;
    }

    /**
     * OnCreate handler for settings activity
     * Acquire preference fields and display
     * the screen
     *
     * @param savedInstanceState The state of the
     *                           activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.login_preference_activity);
        AppUtils.allowNetworkOnMainThread(this);
        initPrefs();
        findPreferences();
        setupServerField();
        bindListeners();
    }

    /**
     * onDestroy handler for settings activity
     */
    @Override
    protected void onDestroy() {
        clearFields();
        super.onDestroy();
    }

    /**
     * Handler for the key pressed
     * On back key sends intent to the Login page
     * and finishes itself
     *
     * @param keyCode The keycode of the key pressed
     * @param event The associated event with it
     *
     * @return True for the back key, otherwise
     * the result of the default handling
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent updateIntent = new Intent("LOGIN SCREEN");
            updateIntent.putExtra("prefs_changed", prefsChanged);
            updateIntent.putExtra("result_code", 1);
            finish();
            LocalBroadcastManager.getInstance(this).sendBroadcast(updateIntent);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * onResume handler for settings activity
     */
    @Override
    protected void onResume() {
        AppConfig.activityClass = SettingActivity.class;
        super.onResume();
    }


    /** Views in the settings activity */
    EditTextPreference serverPref;
    Preference mapVersionPref, agclibVersionPref, agServerVersionPref;
    /** Shared preferences of the application */
    SharedPreferences prefs;
    /** Field for the server address */
    String serverAddress;
    /** The versions of the MAP,Client and Server */
    String mapVersion, agclibVersion, agServerVersion;
    /**
     * This is used to notify the Login receiver
     * in case there has been a change in preference
     */
    boolean prefsChanged;
}
