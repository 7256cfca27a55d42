/*
 * Holder for three String values, fid, name and threads; threads is text, so any count must be
 * parsed by the caller.
 */
package com.welvilin.entity;

public class TieBaNavEntity {
	private String fid;
	private String name;
	private String threads;
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getThreads() {
		return threads;
	}
	public void setThreads(String threads) {
		this.threads = threads;
	}
}
