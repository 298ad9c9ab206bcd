/*
 * Installs itself as the default handler for uncaught exceptions. On a crash it records a crash
 * flag in app preferences, shows a toast naming the app, writes the stack trace to a timestamped
 * file on external storage and kills the process after three seconds. init must run first, because
 * the toast and the log path both need the stored context; init also stores the previous default
 * handler in a field. One instance is created eagerly and shared.
 */
package com.ixtetor.belroza.publics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.ixtetor.belroza.publics.database.AppPreferences;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "com.ixtetor.belroza.publics.g.c";

	/**
	 * Minute resolution: two crashes in the same minute get the same file name, and the later
	 * write replaces the earlier file.
	 */
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmm");
	private Context context;

	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler instance = new CrashHandler();

	private CrashHandler() {
		super();
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public void uncaughtException(Thread thread, Throwable throwable) {
		LogUtil.logError(TAG,  "uncaughtException");
		// The flag is stored before any other step, so it is kept even if the toast or the log
		// write fails.
		AppPreferences.getInstance().setCrash(true);
		throwable.printStackTrace();
		handleException(throwable);
		try {
			// The pause gives the toast thread time to show its message before the process is
			// killed.
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}

	private boolean handleException(Throwable throwable) {
		if (throwable == null) {
			return false;
		} else {
			// A Toast needs a thread with a Looper, so a new thread prepares one and then loops;
			// Looper.loop does not return here, and the thread ends only when the process is
			// killed.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						String localAppName = getAppLabel(context);
						String messageString;
						// Falls back to the package name when the label lookup returns null.
						if (localAppName != null)
							messageString = localAppName
									+ " will exit because of a program error";
						else
							messageString = context.getPackageName()
									+ " will exit because of a program error";
						Toast.makeText(context, messageString, Toast.LENGTH_LONG)
								.show();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					Looper.loop();
				}
			}.start();
		}
		// The log is written on the crashing thread while the toast thread runs; any failure is
		// printed and swallowed, so the process still reaches the kill.
		try {
			saveCrashLog(context, throwable);
			writeStackTrace(context, throwable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	private void saveCrashLog(Context context, Throwable t) {
		// Nothing is written unless external storage is mounted.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		return;
		// Logs go to BelroZaCrashLog/<package name>/ under the external storage root, each named
		// by the yyyyMMddHHmm timestamp plus .log.
		String crashDirPath = Environment.getExternalStorageDirectory()
				.getAbsoluteFile()
				+ File.separator
				+ "BelroZaCrashLog"
				+ File.separator
				+ context.getPackageName();
		File crashDir = new File(crashDirPath);
		if (!crashDir.exists())
			crashDir.mkdirs();
		String crashLogFilePath = crashDirPath + File.separator
				+ formatTimestamp() + ".log";

		try {
			File crashLogFile = new File(crashLogFilePath);
			crashLogFile.createNewFile();
			PrintWriter crashLogPw = new PrintWriter(
					new OutputStreamWriter(new FileOutputStream(crashLogFilePath)), true);
			t.printStackTrace(crashLogPw);
			crashLogPw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String formatTimestamp() {
		return timestampFormat.format(new Date());
	}

	private void writeStackTrace(Context context, Throwable e) {
		Writer stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		e.printStackTrace(printWriter);
	}

	/**
	 * Returns the application label, or null when any lookup fails.
	 */
	private static String getAppLabel(Context pContext) {
		String packname = pContext.getPackageName();
		try {
			ApplicationInfo applicationInfo = pContext.getPackageManager()
					.getApplicationInfo(packname,
							PackageManager.GET_META_DATA);
			return pContext.getPackageManager()
					.getApplicationLabel(applicationInfo).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
