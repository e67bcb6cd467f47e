/*
 * Appends timestamped lines to hourly files in a folder on external storage, and deletes files
 * there that are older than 90 days. The static i, w and e methods all go through the shared
 * instance's synchronized log, so concurrent writes are serialized. init sets the folder and
 * prunes old files; without it LOG_PATH stays "/log/". When external storage is not mounted,
 * writing and pruning are both skipped.
 */
package org.fenvedor.library.debug;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志
 *
 */
public class LOG {

	private static String LOG_PATH = "/log/";

	/**
	 * 初始化日志路径，并且清空旧日志
	 */
	public static void init(String logPath) {
		setLogDir(logPath);
		gLog.clearOldLogFiles();
	}

	private static LOG gLog = new LOG();

	@SuppressLint("SimpleDateFormat")
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 清空旧的日志文件
	 */
	public void clearOldLogFiles() {
		String logDir = getLogDir();
		if (logDir == null)
			return;

		long now = System.currentTimeMillis();
		File dir = new File(logDir);
		File files[] = dir.listFiles();
		if (files == null)
			return;

		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				long diff = now - files[i].lastModified();
				// This is 90 days in milliseconds; files last modified before that are deleted.
				if (diff > 7776000000L) // 7776000000 = 90 * 24 * 3600 * 1000
				{
					files[i].delete();
					// If the level admits info, DEBUG.i also writes this line into the current log
					// file.
					DEBUG.i("LOG.java", "delete "+files[i].getName());
				}
			}
		}
	}

	/**
	 * 获取Log的路径，返回路径字符串
	 */
	public static String getLogDir() {
		String sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			// LOG_PATH always has a leading and a trailing slash, so it joins the storage root
			// directly.
			sdDir = Environment.getExternalStorageDirectory().getPath() + LOG_PATH;
		}
		return sdDir;
	}

	/**
	 *
	 * @param logPath:Log的存储路径;
	 */
	public static void setLogDir(String logPath) {
		if (logPath == null) {
			LOG_PATH = "/log/";
		} else {
			// For example, "logs" becomes "/logs/", while "/a/" is kept as it is.
			if (!logPath.startsWith("/")) {
				logPath = "/" + logPath;
			}
			if (!logPath.endsWith("/")) {
				LOG_PATH = logPath + "/";
			} else {
				LOG_PATH = logPath;
			}
		}
	}

	/**
	 * 输出Info类型的调试信息
	 */
	public static void i(String tag, String msg) {
		gLog.log(tag, msg, "info:");
	}

	/**
	 * 输出Warn类型的调试信息
	 */
	public static void w(String tag, String msg) {
		gLog.log(tag, msg, "warn:");
	}

	/**
	 * 输出Error类型的调试信息
	 */
	public static void e(String tag, String msg) {
		gLog.log(tag, msg, "err:");
	}

	/**
	 * 写入Log的内容
	 */
	public synchronized void log(String tag, String msg, String level) {
		StringBuffer sb = new StringBuffer();
		String time = formatter.format(new Date());
		// The first 13 characters hold the date and hour, so a new file starts each hour.
		String logFile = "log-" + time.substring(0, 13) + ".log";

		try {
			StringWriter sw = new StringWriter();
			sw.write(time);
			sw.write(" ");
			sw.write(tag);
			sw.write(" ");
			sw.write(level);
			sw.write(" ");
			sw.write(msg);
			sw.write("\n");
			sb.append(sw.toString());

			String path = getLogDir();
			if (path != null) {
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// The file is opened in append mode, which keeps earlier lines from the same hour.
				try (FileOutputStream fos = new FileOutputStream(path + logFile, true)) {
					fos.write(sb.toString().getBytes());
				}
			}
		} catch (Exception e) {
			// 写日志失败时忽略
		}

	}

}
