/*
 * Logs each uncaught exception's full stack trace, then hands it on to the handler that was the
 * default when this one was made.
 */
package org.fenvedor.library.debug;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Writes uncaught exceptions to the log before the default handler ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Captured at construction; a second install would wrap the first CrashHandler and log each
	 * crash twice.
	 */
	private final Thread.UncaughtExceptionHandler mDefault = Thread.getDefaultUncaughtExceptionHandler();

	public static void install() {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		LOG.e("CrashHandler", getExceptionString(e));
		if (mDefault != null) {
			mDefault.uncaughtException(t, e);
		}
	}

	public static String getExceptionString(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
