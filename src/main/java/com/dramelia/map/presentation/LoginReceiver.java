package com.dramelia.map.presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dramelia.map.util.AppUtils;

/**
 * ****************************************************************************
 * Broadcast receiver to hear for any state change for
 * the login screen pane.
 * ****************************************************************************
 */

class LoginReceiver extends BroadcastReceiver {

  /**
   * Create a new receiver for the login class
   *
   * @param login The login activity
   */
  LoginReceiver(Login login) {
    this.login = login;
  }

  /**
   * On receive method handler for different
   * intent state changes
   *
   * @param context Context object for the receiver
   * @param intent  The intent on which the state change was done
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    AppUtils.logDebug("Intent action" + intent.getAction());
    if (intent.getAction().equalsIgnoreCase
            ("LOGIN SCREEN")) {
      switch (intent.getIntExtra("result_code", -1)) {
        case 1:
          String serverName = login.preferences.
                  getString("server_name", "");
          boolean prefsChanged = intent.
                  getBooleanExtra("prefs_changed", true);
          if (prefsChanged) {
            login.serverNameField.setText(serverName.trim());
            login.brandingWebView.loadUrl("file:///android_asset/www/branding.html");
            login.showLayout(login.serverSetupLayout);
          }
          break;
        case 3:
          login.finish();
          break;
        case 4:
          if (AppUtils.getBooleanPreference(login, "isDefaultServer", true)) {
            login.showLayout(
                    login.serverSetupLayout);
            login.brandingWebView.loadUrl("file:///android_asset/www/branding.html");
          } else {
            login.setInputsEnabled(false);
            login.showLayout(login.loginLayout);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Current login activity to check the
   * required states
   */
  final Login login;
}
