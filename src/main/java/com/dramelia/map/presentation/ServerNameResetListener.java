/*
 * Click handler that puts serverAddress back into the server name field; returning true marks the
 * click as handled.
 */
package com.dramelia.map.presentation;

import android.preference.Preference;

class ServerNameResetListener implements Preference.OnPreferenceClickListener {
	final SettingActivity settingActivity;
	
	ServerNameResetListener(SettingActivity activity) {
		this.settingActivity = activity;
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference) {
		settingActivity.serverPref.setText(settingActivity.serverAddress);
		return true;
	}
}
