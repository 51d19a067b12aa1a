package com.dramelia.map.presentation;

import java.util.Properties;

import com.dramelia.map.listeners.PropertiesCallback;

class LoginPropertiesListener implements PropertiesCallback {
	final Login loginActivity;
	
	LoginPropertiesListener(Login login) {
		this.loginActivity = login;
	}
	
	@Override
	public void onLoaded(Properties properties, boolean fromServer) {
		// Passes the properties and fromServer flag to the login activity as given.
		loginActivity.saveServerProperties(properties, fromServer);
	}
}
