/*
 * Receives loaded Properties together with a flag saying whether loading succeeded.
 */
package com.dramelia.map.listeners;

import java.util.Properties;

public interface PropertiesCallback {

    public void onLoaded(Properties properties, boolean success);
}
