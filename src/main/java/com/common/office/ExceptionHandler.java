/*
 * Process-wide crash logger. initConfig saves the previous default handler and installs the
 * singleton in its place. uncaughtException then appends a timestamped entry with the app's
 * versionName and the stack trace, and passes the exception on to the saved handler.
 */
package com.common.office;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes each uncaught exception to crash.log in the app's files, then hands it on to the
 * handler that was there before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final ExceptionHandler instance = new ExceptionHandler();
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public static ExceptionHandler getInstance() {
		return instance;
	}

	public void initConfig(Context context) {
		// The application context keeps the long-lived singleton from holding an activity.
		this.context = context.getApplicationContext();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Opening with append set to true keeps earlier crashes. Any failure while writing,
		// including a null context when initConfig never ran, is caught so the exception is still
		// passed on.
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			writer.println(new Date() + " version " + versionName);
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
