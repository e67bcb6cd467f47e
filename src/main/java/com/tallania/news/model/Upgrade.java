/*
 * A plain holder of the server's version offer; setters fill it and getters read it, and every
 * field stays null until set.
 */
package com.tallania.news.model;

/**
 * 版本信息: the version the server offers.
 */
public class Upgrade {

	/**
	 * Text like the other fields; nothing here parses or checks it.
	 */
	private String version;
	private String versionName;
	private String versionBase;
	private String url;
	private String changes;

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getVersionName() { return versionName; }
	public void setVersionName(String versionName) { this.versionName = versionName; }
	public String getVersionBase() { return versionBase; }
	public void setVersionBase(String versionBase) { this.versionBase = versionBase; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getChanges() { return changes; }
	public void setChanges(String changes) { this.changes = changes; }
}
