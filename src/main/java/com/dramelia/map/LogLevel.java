package com.dramelia.map;

/**
 * MAP log levels. From least verbose to most verbose.
 *
 */
public enum LogLevel {
	None(0),
	Error(1),
	Warning(2),
	Info(3),
	Debug(4),
	Dump(5);
	
	/**
	 * The number sent to the native library by setLogLevel; 0 is least verbose.
	 */
	private final int value;
	
	LogLevel(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
