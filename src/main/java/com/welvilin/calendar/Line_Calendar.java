package com.welvilin.calendar;

/**
 * One day of the earnings calendar: date (yyyy-MM-dd), tag ("0" income) and amount.
 */
public class Line_Calendar {
	private String date;
	private String tag;
	private String amount;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
