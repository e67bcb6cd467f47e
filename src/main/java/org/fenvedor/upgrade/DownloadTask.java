/*
 * A plain holder for one download's url, notification id, notification object and result file,
 * each unset until its setter runs.
 */
package org.fenvedor.upgrade;

import java.io.File;

/**
 * One download: its url, notification and, once done, its file.
 */
public class DownloadTask {

	private String url;
	private int notifyID;
	private DownloadNotification notification;
	/**
	 * Null until a setter stores the finished file.
	 */
	private File downloadFile;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getNotifyID() { return notifyID; }
	public void setNotifyID(int notifyID) { this.notifyID = notifyID; }
	public DownloadNotification getNotification() { return notification; }
	public void setNotification(DownloadNotification notification) { this.notification = notification; }
	public File getDownloadFile() { return downloadFile; }
	public void setDownloadFile(File downloadFile) { this.downloadFile = downloadFile; }
}
