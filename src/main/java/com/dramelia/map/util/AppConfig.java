/*
 * Holds the app's shared settings and runtime state in one place as public static fields: version
 * keys, server URLs, HTTP header names and values, storage paths, feature flags, timeouts, the
 * current session, page and bookmark lists, the idle timers and the open browser. It has no
 * methods, so every class reads and writes these fields directly, and a value set by one screen is
 * seen by all others in the process. Each initializer runs once, when the class is first loaded.
 */
package com.dramelia.map.util;

import android.os.Environment;

import com.dramelia.map.MapSession;
import com.dramelia.map.model.PageSnapshot;
import com.dramelia.map.presentation.BrowserActivity;
import com.dramelia.map.reply.MapBookmark;

import java.io.File;
import java.security.Key;
import java.util.ArrayList;

public class AppConfig {
	public static boolean sessionExpired;

	public static String mapVersion = "10.3.2";

	public static String mapVersionKey = "map_version";

	public static String frameworkVersionKey = "ag_framework_version";
	public static String brandingUrl = "http://server_name/map/branding.html";
	public static String agentPropertiesUrl = "http://server_name/webstart/agclient.properties";
	public static String versionJsUrl = "http://server_name/version.js";
	public static String serverHost = "server.example";

	public static String contentTypeHeader = "Content-Type";
	public static String jsonMimeType = "application/json";
	public static String xmlMimeType = "text/xml;charset=UTF-8";

	public static String connectionHeader = "Connection";
	public static String keepAliveValue = "Keep-Alive";

	public static String acceptHeader = "Accept";
	/**
	 * Entries with no q weight rank highest at the default of 1, then plain text at 0.8, and
	 * images and anything else at 0.5.
	 */
	public static String acceptValue = "text/html,application/xml,application/xhtml+xml,text/html;q=0.9,text/plain;q=0.8,"
			+ "image/png,*/*;q=0.5";

	public static String startPageUrl;
	public static String startPageTitle;

	public static String password = "";

	public static String serverAddress;
	public static Key secretKey = null;
	public static Key signingKey = null;

	public static String portalUrl;

	public static String tempPdfName = "tmp.pdf";

	/**
	 * Computed once at class load from the external storage root and ends with a separator, so
	 * names can be appended directly; a root of /sdcard gives /sdcard/MAP/.
	 */
	public static String mapDirectory = Environment.getExternalStorageDirectory() + File.separator + "MAP"
			+ File.separator;
	/**
	 * Must stay below mapDirectory, because static initializers run in order; with the example
	 * above this is /sdcard/MAP/OfflineFiles/.
	 */
	public static String offlineDirectory = mapDirectory + "OfflineFiles" + File.separator;

	public static boolean offlineEnabled = false;
	public static boolean debugMode = false;
	public static boolean loggedIn = false;

	public static boolean syncing = false;

	/**
	 * 1000 * 60 * 15 = 900,000 ms, which is 15 minutes and fits in int arithmetic.
	 */
	public static long idleTimeoutMillis = 1000 * 60 * 15;
	public static long lockTimeoutMillis = 1000 * 60 * 15;
	/**
	 * The long suffixes are needed because 30 days is 2,592,000,000 ms, which is more than
	 * Integer.MAX_VALUE (2,147,483,647), so int multiplication would overflow.
	 */
	public static long cacheExpiryMillis = 1000l * 60l * 60l * 24l * 30l;

	public static String currentUrl = "";
	/**
	 * addPageSnapshot appends the entries.
	 */
	public static ArrayList<PageSnapshot> openPages = new ArrayList<PageSnapshot>();
	public static boolean pagesLoaded = false;

	public static boolean printEnabled = false;
	public static boolean downloadEnabled = false;
	public static boolean uploadEnabled = false;
	public static boolean encryptionEnabled = false;

	public static boolean syncEnabled = false;
	public static MapSession currentSession = null;

	/**
	 * This list and the two below start as null, so code must assign them before it adds to or
	 * reads them.
	 */
	public static ArrayList pendingUploads;
	public static ArrayList<MapBookmark> bookmarks;
	public static ArrayList<MapBookmark> readingList;
	
	public static int bufferSize = 2048;
	/**
	 * 5 seconds to connect and 10 seconds to read.
	 */
	public static long connectTimeoutMillis = 5000;
	public static long readTimeoutMillis = 10000;
	
	/**
	 * The idle timer shared by the browser and the reader.
	 */
	public static IdleTimer idleTimer;
	public static IdleTimer secondaryTimer;

	/**
	 * The open browser, told when the keyboard or a progress dialog shows.
	 */
	public static BrowserActivity browserActivity;
	
	public static boolean zoomEnabled = false;

	/**
	 * Stored lowercase and without a leading dot, so any comparison must strip the dot and match
	 * case.
	 */
	public static String[] supportedExtensions = { "semf", "cztxt", "czdoc",
			"czdocx", "czxls", "czxlsx", "czppt", "czpptx", "czpdf", "czxml",
			"czodt", "czods", "czodp", "czodg", "czodf", "czzip" };

	/**
	 * Both start as null until some screen sets them.
	 */
	public static byte[] documentBytes = null;
	public static Class activityClass = null;
}
