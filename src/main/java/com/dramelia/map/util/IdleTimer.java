package com.dramelia.map.util;

import android.content.Context;
import android.os.PowerManager;

import com.dramelia.map.listeners.TimeListener;

// Counts idle time in fixed steps and notifies the listener once the timeout has passed.
public class IdleTimer extends Thread {

	private long timeoutMillis;
	private long intervalMillis;

	private boolean running;
	private long idleMillis;
	
	private Context context;
	private TimeListener listener;

	public IdleTimer(long timeoutMillis, long intervalMillis) {
		this.timeoutMillis = timeoutMillis;
		this.intervalMillis = intervalMillis;
		this.running = false;
	}

	public long getIdleMillis() {
		return idleMillis;
	}
	
	public void attach(Context context, TimeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Every change is also written to the "lastIdle" preference, so the stored value tracks the
	 * in-memory count.
	 */
	public synchronized void setIdleMillis(long idleMillis) {
		this.idleMillis = idleMillis;
		AppUtils.setLongPreference(context, "lastIdle", this.idleMillis);
	}

	public synchronized void resetIdle() {		
		idleMillis = 0;
		AppUtils.setLongPreference(context, "lastIdle", idleMillis);		
	}

	public synchronized void setTimeoutMillis(long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	/**
	 * Clearing running ends the loop, and interrupt cuts the current sleep short. The loop ends
	 * right after the sleep, so the zero written here stays.
	 */
	public synchronized void stopTimer() {
		running = false;
		
		AppUtils.setLongPreference(context, "lastIdle", 0);
		
		interrupt();
	}

	@Override
	public void run() {
		resetIdle();
		
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU counting while the screen is off. It is released when
		// the loop exits.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
		wl.acquire();
		
		while (running) {			
			listener.onTick(idleMillis);
			
			try {
				Thread.sleep(intervalMillis);
			} catch (InterruptedException ie) {
				// An interrupt alone does not stop the loop; only running does.
				AppUtils.logDebug("MAP_Timer Waiter interrupted!");
			}
			if (!running)
				break;
			// onElapsed fires one step after the count passes the timeout. With a timeout of
			// 900,000 and an interval of 60,000, the count goes 0 to 900,000, then to 960,000, and
			// fires on the 17th wake.
			if (idleMillis <= timeoutMillis) {
				// Under the lock of resetIdle, so a reset is not lost to this step.
				synchronized (this) {
					idleMillis += intervalMillis;
					AppUtils.setLongPreference(context, "lastIdle", idleMillis);
				}
			} else {				
				listener.onElapsed(idleMillis);
				idleMillis = 0;
				AppUtils.setLongPreference(context, "lastIdle", idleMillis);	
				stopTimer();
				break;
			}
		}
		
		wl.release();
		AppUtils.logDebug("MAP_Timer Finishing Waiter thread");
	}
	
    /**
     * attach must come first: the listener is used here and the context in run.
     */
    @Override
    public synchronized void start() {    	
    	listener.onStartTime(timeoutMillis);
    	
    	running = true;    	
    	super.start();
    }
}
