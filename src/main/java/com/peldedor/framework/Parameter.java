package com.peldedor.framework;

/**
 * class for storing/read parameters
 * 
 */
public class Parameter extends com.peldedor.commons.application.Parameter {
	/*
	 * code byte translation to simple number codes
	 */
	/**
	 * code byte 0
	 */
	public static byte BYTE_0 = 48;
	/**
	 * code byte 1
	 */
	public static byte BYTE_1 = -79;
	/**
	 * code byte 2
	 */
	public static byte BYTE_2 = -78;
	/**
	 * code byte 3
	 */
	public static byte BYTE_3 = 51;
	/**
	 * code byte 4
	 */
	public static byte BYTE_4 = -76;
	/**
	 * code byte 5
	 */
	public static byte BYTE_5 = 53;
	/**
	 * code byte 6
	 */
	public static byte BYTE_6 = 54;
	/**
	 * code byte 7
	 */
	public static byte BYTE_7 = -73;
	/**
	 * code byte 8
	 */
	public static byte BYTE_8 = -72;
	/**
	 * code byte 9
	 */
	public static byte BYTE_9 = 57;
	
	/**
	 * end of code
	 */
	public static byte BYTE_END = -93;
	/**
	 * beginning of code
	 */
	public static byte BYTE_START = -86;	
	/**
	 * VERSION: 1.0
	 */
	public static String VERSION = "1.0"; 
	/**
	 * Build: 2000
	 */
	public static String BUILD = "2000"; 
	/**
	 * time keep status message
	 */
	public static long TIME_KEEP_STATUS = 30000;
	/**
	 * observer polling interval
	 * 15s
	 */
	public static long TIME_WAIT_OBSERVER = 15000;

	public static String SERVER_DATABASEURL = ""; 
}
