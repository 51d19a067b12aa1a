/*
 * Posted with a delay by LastLoginCheckService, this runnable passes the service's lastIdleMillis
 * to the shared secondary IdleTimer, and does nothing if that timer is null or no longer alive.
 */
package com.dramelia.map.services;

import com.dramelia.map.util.AppConfig;

class IdleCheckRunnable implements Runnable {

    final LastLoginCheckService service;

    IdleCheckRunnable(LastLoginCheckService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (AppConfig.secondaryTimer != null)
            if (AppConfig.secondaryTimer.isAlive())
                AppConfig.secondaryTimer.setIdleMillis(service.lastIdleMillis);
    }
}
