package com.dramelia.map.tasks;

import com.dramelia.map.util.AppConfig;

/**
 * Ends a properties fetch that has not answered within the read timeout; the cancelled task then
 * falls back to the bundled properties.
 */
class ConfigLoadWatchdog implements Runnable {
	final ConfigLoadTask task;

	ConfigLoadWatchdog(ConfigLoadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(AppConfig.readTimeoutMillis);
		} catch (InterruptedException e) {
			return;
		}
		if (task.pending)
			task.cancel(true);
	}
}
