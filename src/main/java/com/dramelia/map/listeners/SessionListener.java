/*
 * Session lifecycle callbacks: ready, login with credentials, logout and failure.
 */
package com.dramelia.map.listeners;

public interface SessionListener {

    public void onReady();

    public void onLogin(String username, String password);
    
    public void onLogout();

    public void onFailure();
}
