/*
 * Plain holder for three text values, title, pointAmount and time, each with a getter and setter
 * and no checks; a field never set reads as null.
 */
package com.welvilin.entity;

public class PointEntity {
	private String title;
	private String pointAmount;
	private String time;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPointAmount() {
		return pointAmount;
	}
	public void setPointAmount(String pointAmount) {
		this.pointAmount = pointAmount;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
