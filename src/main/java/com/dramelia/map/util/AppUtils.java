/*
 * Static helpers shared by the screens: a reading-list lookup, alert and input dialogs whose
 * buttons reach a SessionListener through the small listener classes in this package, page
 * snapshots appended to AppConfig.openPages, and typed get and set calls on one "properties"
 * preferences file. It also sets window flags, checks services and the network, and reads and
 * deletes files. Before a dialog is shown, each dialog helper checks that the activity is not
 * finishing.
 */
package com.dramelia.map.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StatFs;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Log;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.map.R;
import com.dramelia.map.db.ReadingListStore;
import com.dramelia.map.listeners.SessionListener;
import com.dramelia.map.model.PageSnapshot;
import com.dramelia.map.views.MapWebView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Calendar;

public class AppUtils {

	/**
	 * Opens the reading-list store and queries it by URL. It then walks the rows until column 3
	 * equals pageUrl, ignoring case, and returns a Bundle with fileName (column 1), fileLocation
	 * (column 2) and fileUrl (column 3). It returns null when there is no row or no match. The
	 * cursor and the store are both closed before returning.
	 */
	public static Bundle loadFileInfo(Activity activity, String pageUrl) {
		Bundle returnBundle = null;
		ReadingListStore readingListStore = new ReadingListStore(activity);

		readingListStore.open();
		Cursor readingListCursor = readingListStore.findByUrl(pageUrl);

		if (readingListCursor != null && readingListCursor.getCount() > 0) {
			// Moves from the position before the first row onto the first row; the loop then
			// advances only on a mismatch and runs at most getCount times.
			readingListCursor.moveToNext();

			for (int i = 0; i < readingListCursor.getCount(); i++) {
				if (readingListCursor.getString(3).equalsIgnoreCase(pageUrl)) {
					returnBundle = new Bundle();
					returnBundle.putString("fileName",
							readingListCursor.getString(1));
					returnBundle.putString("fileLocation",
							readingListCursor.getString(2));
					returnBundle.putString("fileUrl",
							readingListCursor.getString(3));
					break;
				} else
					readingListCursor.moveToNext();
			}
		}

		if (readingListCursor != null)
			readingListCursor.close();
		readingListStore.close();
		return returnBundle;
	}

	/**
	 * On API levels above GINGERBREAD, replaces the calling thread's StrictMode policy with
	 * permitAll, so network and disk work on that thread are no longer flagged.
	 */
	public static void allowNetworkOnMainThread(Activity activity) {
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Reads the keys title, message, positive_button, negative_button and is_cancelable; a missing
	 * is_cancelable reads as false. The positive button calls onLogout and the negative button
	 * calls onFailure.
	 */
	public static void showDialogFromBundle(Activity activity, Bundle params,
			SessionListener callback) {
		String title = params.getString("title");
		String message = params.getString("message");
		String positiveButton = params.getString("positive_button");
		String negativeButton = params.getString("negative_button");
		boolean isCancelable = params.getBoolean("is_cancelable");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(isCancelable)
				.setPositiveButton(positiveButton,
						new ConfirmClickListener(callback))
				.setNegativeButton(negativeButton,
						new NegativeClickListener(callback));

		AlertDialog dialog = builder.create();
		// Fires on every dismissal, including the one each button listener makes, so onReady
		// follows either button and a cancel as well.
		dialog.setOnDismissListener(new DismissCallbackListener(callback));

		if (!activity.isFinishing() && activity != null)
			dialog.show();
	}

	/**
	 * Draws the web view into a bitmap the size of the screen and stores that bitmap, the view and
	 * its title text as a new PageSnapshot at the end of AppConfig.openPages.
	 */
	public static void addPageSnapshot(Activity activity, MapWebView view) {
		Bitmap screenImage = createScreenBitmap(activity);
		Canvas canvas = new Canvas(screenImage);

		// Lays the view out again at its current bounds so that draw renders it with valid
		// geometry.
		view.layout(view.getLeft(), view.getTop(), view.getRight(),
				view.getBottom());
		view.draw(canvas);

		PageSnapshot pageDetails = new PageSnapshot();
		pageDetails.setScreenshot(screenImage);
		pageDetails.setWebView(view);
		pageDetails.setTitle(view.getTitleTextView().getText().toString());

		AppConfig.openPages.add(pageDetails);
	}

	/**
	 * ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1920 display needs 1080 * 1920 * 4 =
	 * 8,294,400 bytes for each snapshot.
	 */
	private static Bitmap createScreenBitmap(Activity activity) {
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		int w = activity.getResources().getDisplayMetrics().widthPixels;

		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Cannot be cancelled; OK only dismisses the dialog and notifies no one.
	 */
	public static void showAlert(Activity activity, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.LOCALIZED_TEXT_OK),
						new DismissClickListener());

		AlertDialog alert = builder.create();

		if (!activity.isFinishing() && activity != null)
			alert.show();
	}

	/**
	 * Cannot be cancelled; OK dismisses the dialog and then calls onReady on the callback.
	 */
	public static void showCallbackAlert(Activity activity, String title,
			String message, SessionListener callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.LOCALIZED_TEXT_OK),
						new PositiveClickListener(callback));

		AlertDialog alert = builder.create();

		if (!activity.isFinishing() && activity != null)
			alert.show();
	}

	/**
	 * OK finishes the activity and sends a local broadcast named broadcastName that carries
	 * resultCode under "result_code".
	 */
	public static void showResultDialog(Activity activity, String title,
			String message, String broadcastName, int resultCode) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.LOCALIZED_TEXT_OK),
						new FinishBroadcastListener(activity, broadcastName,
								resultCode));

		AlertDialog alert = builder.create();

		if (!activity.isFinishing() && activity != null)
			alert.show();
	}

	/**
	 * Builds a login field and a masked password field in a vertical layout. OK passes both texts
	 * to onLogin, and Cancel calls onFailure. The builder's show call creates the dialog and shows
	 * it in one step.
	 */
	public static void showInputDialog(Activity activity, String title,
			String loginHint, String passwordHint, SessionListener callback) {

		final EditText loginInput = new EditText(activity);
		loginInput.setHint(loginHint);
		loginInput.setSingleLine(true);

		final EditText passwordInput = new EditText(activity);
		passwordInput.setHint(passwordHint);
		passwordInput.setSingleLine(true);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(loginInput);
		layout.addView(passwordInput);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(title)
				.setView(layout)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.LOCALIZED_TEXT_OK),
						new InputConfirmListener(callback, loginInput,
								passwordInput))
				.setNegativeButton(activity.getString(R.string.LOCALIZED_PORTAL_ACTION_CANCEL),
						new CancelClickListener(callback));

		if (!activity.isFinishing() && activity != null)
			builder.show();
	}

	/**
	 * The file name is the current time in epoch milliseconds, for example "1700000000000", in the
	 * app's private files directory. MODE_PRIVATE replaces any file with the same name, so two
	 * writes in the same millisecond keep only the last one. The writer uses the platform default
	 * charset, and a failure is only logged.
	 */
	public static void writeTempFile(Context context, String data) {
		try {
			FileOutputStream fos = context.openFileOutput(""
					+ Calendar.getInstance().getTimeInMillis(),
					Context.MODE_PRIVATE);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);
			outputStreamWriter.write(data);
			outputStreamWriter.close();
		} catch (IOException e) {
			logDebug("Exception ** File write failed: " + e.toString());
		}
	}

	/**
	 * Every preference helper uses the same "properties" file. commit writes the file before
	 * returning, and its boolean result is ignored.
	 */
	public static void setIntPreference(Context context, String key, int value) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor e = pref.edit();
		e.putInt(key, value);
		e.commit();
	}

	public static void setLongPreference(Context context, String key, long value) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor e = pref.edit();
		e.putLong(key, value);
		e.commit();
	}

	public static void setStringPreference(Context context, String key,
			String value) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor e = pref.edit();
		e.putString(key, value);
		e.commit();
	}

	public static void setBooleanPreference(Context context, String key,
			boolean value) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor e = pref.edit();
		e.putBoolean(key, value);
		e.commit();
	}

	public static void removePreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		SharedPreferences.Editor e = pref.edit();
		e.remove(key);
		e.commit();
	}

	/**
	 * A missing key reads as an empty string, not null.
	 */
	public static String getStringPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		return pref.getString(key, "");
	}

	/**
	 * A missing key reads as 0.
	 */
	public static int getIntPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		return pref.getInt(key, 0);
	}

	/**
	 * A missing key reads as 0L.
	 */
	public static long getLongPreference(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		return pref.getLong(key, 0);
	}

	/**
	 * A missing key returns the caller's defaultValue.
	 */
	public static boolean getBooleanPreference(Context context, String key,
			boolean defaultValue) {
		SharedPreferences pref = context.getSharedPreferences("properties",
				Context.MODE_PRIVATE);

		return pref.getBoolean(key, defaultValue);
	}

	// Devices with a hardware menu key get no title bar
	public static void hideTitleBar(Activity activity) {
		// requestWindowFeature only takes effect when it is called before the activity sets its
		// content view.
		if (ViewConfiguration.get(activity).hasPermanentMenuKey()) {
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			activity.getActionBar();
		}
	}

	public static void setSecureWindow(Activity activity) {
		// FLAG_SECURE stops screenshots of this window and hides its content on non-secure
		// displays.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
				WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * Matches serviceName against the fully qualified class name of each running service; passing
	 * Integer.MAX_VALUE places no limit on how many services are returned.
	 */
	public static boolean isServiceRunning(Context context, String serviceName) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null argument is skipped, and an IOException from close is swallowed.
	 */
	public static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	/**
	 * Logs the application class and then calls ProxyUtils.configure; any exception is printed and
	 * not rethrown.
	 */
	public static void logAppInfo(Activity context) {
		AppUtils.logDebug("appClass:" + context.getApplication().getClass());
		try {
			ProxyUtils.configure(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every message goes out at debug level under the tag "mylogs", prefixed with "**".
	 */
	public static void logDebug(String message) {
		Log.d("mylogs", "**" + message);
	}

	/**
	 * Returns true only when an active network exists and reports itself available; a null active
	 * network gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
	}

	/**
	 * Returns null on any IOException, such as a missing file, a directory, an unreadable file or
	 * a short read, and the stream is closed in every case. A file larger than Integer.MAX_VALUE
	 * bytes makes readBytesLong throw an IllegalArgumentException, which passes out of this
	 * method.
	 */
	public static byte[] readFileBytes(File file) {
		FileInputStream in = null;

		byte[] fileBytes = null;
		try {
			in = openFileForReading(file);
			fileBytes = readBytesLong(in, file.length());
		} catch (IOException ffe) {
			ffe.printStackTrace();
		} finally {
			AppUtils.closeQuietly(in);
		}

		return fileBytes;
	}

	/**
	 * Checks in order that the file exists, that it is not a directory and that it can be read, so
	 * the error message names the first check that fails.
	 */
	public static FileInputStream openFileForReading(File file)
			throws IOException {
		if (!file.exists()) {
			throw new FileNotFoundException("File '" + file
					+ "' does not exist");
		}
		if (file.isDirectory()) {
			throw new IOException("File '" + file + "' exists but is a directory");
		}
		if (file.canRead() == false) {
			throw new IOException("File '" + file + "' cannot be read");
		}
		return new FileInputStream(file);
	}

	public static byte[] readBytesLong(InputStream input, long size)
			throws IOException {
		// Guards the cast below: a size of 3,000,000,000 would wrap to a negative int, so it
		// throws here instead.
		if (size > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(
					"Size cannot be greater than Integer max value: " + size);
		}
		return readBytes(input, (int) size);
	}

	/**
	 * Fills exactly size bytes, because a single read may return fewer than requested. For
	 * example, with size 10, reads of 4 and then 6 bytes end at offset 10. If the stream ends
	 * after 7 bytes, it throws an IOException. A size of 0 returns an empty array without reading.
	 */
	public static byte[] readBytes(InputStream input, int size)
			throws IOException {

		if (size < 0) {
			throw new IllegalArgumentException(
					"Size must be equal or greater than zero: " + size);
		}

		if (size == 0) {
			return new byte[0];
		}

		byte[] data = new byte[size];

		int offset = 0;
		int readed;
		while (offset < size
				&& (readed = input.read(data, offset, size - offset)) != -1) {
			offset += readed;
		}

		if (offset != size) {
			throw new IOException("Unexpected readed size. current: " + offset + ", excepted: " + size);
		}

		return data;
	}

	public static long getAvailableBytes(File directory) {
		StatFs stat = new StatFs(directory.getPath());

		// Both values are widened to long before multiplying: 4096-byte blocks times 1,000,000
		// blocks is 4,096,000,000, which would overflow an int.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static void setChildCountText(TextView mPagesCountTextView,
			RelativeLayout mNavBar) {
		// Shows how many direct children the nav bar has, as text.
		mPagesCountTextView.setText("" + mNavBar.getChildCount());
	}

	/**
	 * Deletes children depth first and then the entry itself; a plain file goes straight to
	 * delete. It stops at the first child that fails and returns false, leaving that child and any
	 * unvisited entries in place.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		boolean success = false;

		if (fileOrDirectory != null && fileOrDirectory.isDirectory())
			for (String childBase : fileOrDirectory.list()) {
				File child = new File(fileOrDirectory, childBase);
				success = deleteRecursive(child);
				if (!success)
					return false;
			}

		success = fileOrDirectory.delete();

		return success;
	}

	/**
	 * Acts only on directories, so a plain file or null is left alone; any exception is printed
	 * and not thrown.
	 */
	public static void deleteQuietly(File fileOrDirectory) {
		try {
			if (fileOrDirectory != null && fileOrDirectory.isDirectory())
				AppUtils.deleteRecursive(fileOrDirectory);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up this app's own package and returns its versionName.
	 */
	public static String getAppVersionName(Activity activity) {
		PackageInfo pinfo = null;
		try {
			pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pinfo.versionName;
	}
}
