/*
 * Serializable holder of an app's logo, name, two URLs and package name, all as strings with plain
 * getters and setters.
 */
package com.welvilin.entity;

import java.io.Serializable;

public class AppEntity implements Serializable {
	/**
	 * A fixed version id keeps serialized forms compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private String appLogo;
	private String appName;
	private String url;
	private String urlBack;
	private String packageName;
	public String getAppLogo() {
		return appLogo;
	}
	public void setAppLogo(String appLogo) {
		this.appLogo = appLogo;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrlBack() {
		return urlBack;
	}
	public void setUrlBack(String urlBack) {
		this.urlBack = urlBack;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
