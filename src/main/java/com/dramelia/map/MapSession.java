package com.dramelia.map;

import android.os.Handler;
import android.os.Message;

import com.dramelia.map.util.AppConfig;
import com.dramelia.map.reply.MapKeyboardPrompt;
import com.dramelia.map.reply.MapSessionReply;

import java.util.concurrent.ExecutionException;

/**
 * Java wrapper around one native MAP session handle. Setters and send calls go through
 * nativeSession. A SessionTask started by start() reads replies on a background thread and posts
 * them to the handler.
 */
public class MapSession {

    static {  // load the native MAP library and configure it once per process
        // The library must be loaded before any native method runs, so the two calls below come
        // after it. Their settings apply to the whole process, not to one session.
        System.loadLibrary("map");
        MapSession.setVersionString(AppConfig.mapVersion);
        MapSession.setLogLevel(LogLevel.Info);
    }

    /**
     * Generates unique IDs for every session instance created.
     * 
     */
    private static int sessionIdCount = 0;
    
    /**
     * Lock for accessing the id generation code.
     * 
     */
    private static final Object sessionIdCountLock = new Object();
    
    /**
     * The task which reads events from the native session in the native MAP.
     * 
     */
    private SessionTask mapTask = null;
    
    /**
     * The handler that receives MAP protocol messages.
     * 
     */
    Handler handler;
    
    /**
     * Is this session active
     */
    boolean isActive = false;
    
    /**
     * The sessionId for this session 
     */
    int sessionId;
    
    /**
     * The instance of the native MAP library backing the Java session instance.
     * 
     */
    long nativeSession;
    
    /**
     * State of this session.
     * 
     */
    private boolean isSuspended = false;	
	
	/**
	 * Starts the native MAP session.
	 * 
	 * @return 0 if start succeeded.
	 * 
     */
	static native int nativeStart(long nativeSession);
	
	/**
	 * Closes the native MAP session.
	 * 
	 * @return true if close succeeded.
	 * 
     */
    static native boolean nativeClose(long nativeSession);
    
    /**
     * Queries configuration from the server
     * 
     */
    private static native boolean nativeSendGetConfig(long nativeSession, String getConfig, int httpPort);
    
    /**
     * Sends keyboard interaction responses to the server
     * 
     */
    private static native boolean nativeSendKeyboardInteraction(long nativeSession, MapKeyboardPrompt[] prompts);
    
    /**
     * Closes the connection to the AppGate server
     */
    private static native boolean nativeSendDisconnect(long nativeSession);
    
    /**
     * Sends the password to the server
     * 
     */
    private static native boolean nativeSendPassword(long nativeSession, String password);
    
    /**
     * Resumes a suspended data connection to the AppGate server
     * 
     */
    private static native boolean nativeSendResume(long nativeSession);
    
    /**
     * Suspends the data connection but holds the AppGate session
     * 
     */
    private static native boolean nativeSendSuspend(long nativeSession);

    /**
     * Terminates the data connection to the AppGate server
     */
    private static native boolean nativeSendTerminate(long nativeSession);
    
    /**
     * Gets a MAP reply from the MAP session
     */
    private static native MapSessionReply nativeGetNextReply(long nativeSession);
    
    /**
     * Create a new MAP session instance
     */
    private static native long nativeNew();
    
    /**
     * Sets the list of alternative AppGate servers to connect to
     */
    private static native boolean nativeSetAltservers(long nativeSession, String serverList);
    
    /**
     * Sets the authentication method 
     */
    private static native boolean nativeSetAuthmethod(long nativeSession, String authMethod);
    
    /**
     * Sets to AppGate server that this MAP session connects to
     */
    private static native boolean nativeSetHost(long nativeSession, String host);
    
    /**
     * Sets the host key
     */
    private static native boolean nativeSetHostkey(long nativeSession, String hostKey);
    
    /**
     * Sets the log level
     */
    private static native void nativeSetLogLevel(int logLevel);
    
    /**
     * Sets the port number (as a string)
     */
    private static native boolean nativeSetPort(long nativeSession, String port);
    
    /**
     * Sets the username for authentication
     */
    private static native boolean nativeSetUsername(long nativeSession, String username);
    
    /**
     * Sets the version information that will be sent to the server on login
     */
    private static native long nativeSetVersionString(String versionString);
    
    /**
     * Queries MAP version information from the native library
     */
    private static native String nativeGetMapVersion();
    
    /**
     * Queries AGCLIB version information from the native MAP library
     */
    private static native String nativeGetAgclibVersion();
    
    /**
     * Sets the log level for the native MAP library
     * 
     * @param logLevel The log level
     */
    public static void setLogLevel(LogLevel logLevel)  {
        nativeSetLogLevel(logLevel.getValue());
    }
    
    /**
     * Sets the version string to send to the AppGate server during authentication
     * 
     * @param version The AppGate client version string
     */
    public static void setVersionString(String version) {
        nativeSetVersionString(version);
    }
    
    /**
     * Gets the version of the AGCLIB that the MAP was built against.
     * 
     * @return The version string
     */
    public static String getAgclibVersion() {
    	return nativeGetAgclibVersion();
    }
    
    /**
     * Gets the version of the MAP library.
     * 
     * @return The version string
     */
    public static String getMapVersion() {
    	return nativeGetMapVersion();
    }
    
	/**
	 * Gets the next protocol message received from the server.
	 * 
	 * @return A reply object instantiated in the JNI code in the native MAP library. 
	 * 
     */
	final MapSessionReply getNextEvent() {
		// Runs on the SessionTask thread. The reader loop skips a null result and asks again.
		return nativeGetNextReply(nativeSession);
	}
	
    /**
     * Constructor.
     * 
     * Create a new MAP session instance and get a new sessionId.
     * 
     */
    public MapSession() {
        // The lock keeps ids distinct when sessions are created on several threads. Ids start at 1
        // and become Message.what, so one handler can tell sessions apart. After Integer.MAX_VALUE
        // sessions the counter wraps to negative values.
        synchronized(sessionIdCountLock) {
            sessionIdCount = sessionIdCount + 1;
            sessionId = sessionIdCount;
        }
        // Create the map session here
        nativeSession = nativeNew();
    }
    
	/**
	 * Close the MAP session.
	 * 
	 * @exception InterruptedException If the close operation executes on an interrupted thread.
	 * @exception ExecutionException If the session task failed.
	 * 
     */
    public void close() throws InterruptedException, ExecutionException {
    	// Blocks until SessionTask.doInBackground returns, which needs stop() or a terminating or
    	// error reply. start() must have been called first, otherwise mapTask is null.
    	mapTask.get();
    	System.out.println("MapSession CLOSED!");
    }
    
    /**
     * Disconnect the MAP session.
     *
     * @exception SessionException If the disconnect operation fails.
     */
    public void disconnect() throws SessionException {
        // No flags change here; isActive is cleared only by the reader thread when a terminating
        // or error reply arrives.
        if(!MapSession.nativeSendDisconnect(this.nativeSession)) {
            throw new SessionException("Failed to disconnect this session (" + this.sessionId + ")");
        }
    }
    
    /**
     * Query the list of available AppGate applications from the server.
     */
    public void getConfig(int sequence, String loginPage) throws SessionException {
        // sequence goes into the native httpPort argument and loginPage into the getConfig string,
        // in that order.
        if(!MapSession.nativeSendGetConfig(this.nativeSession, loginPage, sequence)) {
            throw new SessionException("Failed to send get config to this session (" + this.sessionId + ")");
        }
    }
    
    /**
     * Determine if this session is active.
     * 
     * @return True if the session is active
     */
    public boolean isActive() {
    	// Set to true by start() and back to false only by the reader thread on a terminating or
    	// error reply.
    	return isActive;
    }
    
    /**
     * Determines if this session has been suspended.
     * 
     * @return True if the MAP session is suspended
     */
    public boolean isSuspended() {
        return this.isSuspended;
    }
    
    /**
     * Resume a MAP session.
     *
     * @exception SessionException If the request to resume the session fails
     * 
     */
    public void resume() throws SessionException {
        if(!MapSession.nativeSendResume(this.nativeSession)) {
            throw new SessionException("Failed to resume this session (" + this.sessionId + ")");
        } else {
            // The flag changes only when the native call reports success, so a failed resume
            // leaves it as it was.
            this.isSuspended = false;
        }
    }
    
    /**
     * Sends keyboard interaction responses to the server
     * 
     * @param prompts The answered keyboard prompts
     * @throws SessionException If the responses could not be sent
     */
    public void sendKeyboardInteraction(MapKeyboardPrompt[] prompts) throws SessionException {
        if(!MapSession.nativeSendKeyboardInteraction(this.nativeSession, prompts)) {
            throw new SessionException("Failed to send keyboard interaction response to this session (" + this.sessionId + ")");
        }
    }
    
    /**
     * Request to send a password response to the server
     * 
     * @param userResponse The password entered by the user
     * @throws SessionException If the password could not be sent
     */
    public void sendPassword(String userResponse) throws SessionException {
        if(!MapSession.nativeSendPassword(this.nativeSession, userResponse)) {
            throw new SessionException("Failed to send password for this session (" + this.sessionId + ")");
        }
       // Reached only after a successful send; a failed send throws first.
       System.out.println("GOT MAP VERSION " + MapSession.getMapVersion());
       System.out.println("GOT AGCLIB VERSION " + MapSession.getAgclibVersion());
    }
    
    /**
     * Sets the server list of AppGate servers that can be contacted from this session.
     * 
     * @param altservers The alternative AppGate servers.
     */
    public void setAltservers(String altservers) {
        // The native boolean result is discarded in these setters, unlike the send methods, which
        // throw SessionException on false.
        MapSession.nativeSetAltservers(this.nativeSession, altservers); 
    }
    
    /**
     * This sets the authentication method
     * 
     * @param authMethod The authentication method
     */
    public void setAuthmethod(String authMethod) {
        MapSession.nativeSetAuthmethod(this.nativeSession, authMethod); 
    }
    
    /**
     * Sets to AppGate server that this MAP session connects to
     * 
     * @param host The server that the MAP session connects to
     *
     */
    public void setHost(String host) {
        MapSession.nativeSetHost(this.nativeSession, host); 
    }
    
    /**
     * Sets the host key for this session
     * 
     * @param hostKey The host key
     */
    public void setHostkey(String hostKey) {
        MapSession.nativeSetHostkey(this.nativeSession, hostKey); 
    }
    
    /**
     * Sets the port of the AppGate server
     * 
     * @param port The port that the AppGate server listens on
     */
    public void setPort(int port) {
        // The native layer takes the port as a decimal string, e.g. 443 becomes "443".
        MapSession.nativeSetPort(this.nativeSession, Integer.toString(port));
    }
    
    /**
     * Sets the username used for credential based authentication
     * 
     * @param username The user name
     */
    public void setUsername(String username) {
        MapSession.nativeSetUsername(this.nativeSession, username);
    }
       
    /**
     * Starts the MAP session.
     * 
     * @param handler A handler instance dispatched to by the SessionTask created for this session.
     * 
     */
    public void start(Handler handler) {
        // The handler must be stored before the task runs, because the reader thread posts every
        // reply through session.handler.
        // The session is active before its reader thread runs, so an error reply that comes at
        // once leaves it inactive.
        this.handler = handler;
        this.isActive = true;
        mapTask = new SessionTask(this);
        mapTask.execute();
    }
    
    /**
     * Stops the MAP session.
     */
    public void stop() {
    	// Does nothing if start() was never called.
    	if (mapTask != null) {
    		// Clearing running first makes the reader loop exit after the current getNextEvent
    		// returns; cancel(true) also interrupts the task thread.
    		mapTask.running = false;
	    	mapTask.cancel(true);
    	} 
    }
    
    /**
     * Suspend a MAP session.
     *
     * @exception SessionException If the request to suspend the session fails
     * 
     */
    public void suspend() throws SessionException {
        if(!MapSession.nativeSendSuspend(this.nativeSession)) {
            throw new SessionException("Failed to suspend this session (" + this.sessionId + ")");
        } else {
            // As with resume, the flag follows only a successful native call.
            this.isSuspended = true;
        }
    }
    
    /**
     * Terminate the MAP session.
     *
     * @exception SessionException If the terminate operation fails
     * 
     */
    public void terminate() throws SessionException {
        if(!MapSession.nativeSendTerminate(this.nativeSession)) {
            throw new SessionException("Failed to terminate this session (" + this.sessionId + ")");
        }
    }
    
	/**
	 * Queries the Message obj field for an MapSessionReply instance from the native layer.
	 * 
	 * @param message A message containing the handle to a MAP reply.
	 * 
     */
	public MapSessionReply unpackMessage(Message message) {
		// SessionTask puts the reply in obj and the session id in what, so what can be compared
		// with sessionId before unpacking.
		return (MapSessionReply)message.obj;
	}	
}
