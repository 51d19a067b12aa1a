/*
 * Saves a new server name when the preference changes and resets the stored map_auth_index to 0.
 * prefsChanged is set only when the new name differs from serverAddress, ignoring case.
 */
package com.dramelia.map.presentation;

import android.content.SharedPreferences;
import android.preference.Preference;

class ServerNamePreferenceListener implements Preference.OnPreferenceChangeListener {
	final SettingActivity settingActivity;
	
	ServerNamePreferenceListener(SettingActivity activity) {
		this.settingActivity = activity;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		final SharedPreferences.Editor editor;
		editor = settingActivity.prefs.edit();
        preference.setDefaultValue(newValue);
        editor.putString("server_name", newValue.toString());
        editor.putInt("map_auth_index", 0);
        // commit writes synchronously, and returning true lets the preference keep the new value.
        editor.commit();
        if (!(newValue.toString().equalsIgnoreCase(settingActivity.serverAddress))) {
        	settingActivity.prefsChanged = true;
        }
        
        return true;
	}
}
