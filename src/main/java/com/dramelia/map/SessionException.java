package com.dramelia.map;

/**
 * General exception class for MAP session exceptions.
 *
 */
public class SessionException extends Exception {
	/**
	 * Constructs a SessionException with the specified detail message. The error message string {@code s} can later be retrieved by the
	 * {@link java.lang.Throwable#getMessage} method of class {@code java.lang.Throwable}.
	 * 
	 * @param s The detail message.
	 */
	public SessionException(String s) {
		// Thrown by MapSession when a native send call reports failure; the message includes the
		// session id.
		super(s);
	}
}
