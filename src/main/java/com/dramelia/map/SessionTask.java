/*
 * Runs a native MAP session on a background thread and posts each native reply to the session's
 * handler as a Message tagged with the session id. The loop stops once the running flag is false;
 * MapSession.stop also clears that flag.
 */
package com.dramelia.map;

import android.os.AsyncTask;
import android.os.Message;

import com.dramelia.map.reply.MapSessionError;
import com.dramelia.map.reply.MapSessionReply;
import com.dramelia.map.reply.MapSessionTerminating;

/**
 * Wraps execution of the native start code. A single session reader thread will handle all callbacks.
 *
 */
class SessionTask extends AsyncTask {
	
	/**
	 * The MAP session the task operates on.
	 */
	final MapSession session;
	
	/**
	 * The executing status of this task.
	 */
	boolean running = true;
	
	SessionTask(MapSession session) {
		super();
		this.session = session;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// A nonzero start result skips both the loop and nativeClose, so the task returns null at
		// once.
		if (MapSession.nativeStart(session.nativeSession) == 0) {
			while (running) {
				MapSessionReply reply = session.getNextEvent();
	            
	            if (reply != null) {
	            	if (reply instanceof MapSessionTerminating) {
	                    session.isActive = false;
	                    System.out.println("Received session terminating from AppGate session, MAP session thread exiting.");
	                    running = false;
	                }
	            		
	            	// The error or terminating reply is still delivered below, because clearing
	            	// running only ends the loop after this pass.
	            	if (reply instanceof MapSessionError) {
	                    session.isActive = false;
	                    System.out.println("Received session error from AppGate session, MAP session thread exiting.");
	                    running = false;
	                }
	                Message message = session.handler.obtainMessage();
	                message.what = session.sessionId;
	                message.obj = reply;
	                message.sendToTarget();
	            }
	         }
	         // Runs only after the loop ends, so the native session is closed only when it started
	         // successfully.
	         MapSession.nativeClose(session.nativeSession);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Clearing running lets the loop exit after its current nativeGetNextReply call returns.
		this.running = false;
		cancel(true);
	}	
}
