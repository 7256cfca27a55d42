/*
 * Holds one earnings point, a date and an earn value, both kept as unparsed Strings.
 */
package com.welvilin.entity;

public class EarnEntity {
//收益数据
	private String date;
	private String earn;
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getEarn() {
		return earn;
	}
	public void setEarn(String earn) {
		this.earn = earn;
	}
	
}
