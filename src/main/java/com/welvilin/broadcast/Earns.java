/*
 * Plain holder of string fields for one product's earnings data, with a getter and setter for each
 * field; every field starts as null.
 */
package com.welvilin.broadcast;

public class Earns {
	/**
	 * Every value is kept as text, so callers must parse any numbers themselves.
	 */
	private String name = null;
	private String qrnh = null;// 七日年化
	private String dayincome = null;// 前日万份收益
	private String amount = null;// 规模
	private String rate_id = null;
	private String wfsy = null;

	public Earns() {
	}

	public String getWfsy() {
		return wfsy;
	}

	public void setWfsy(String wfsy) {
		this.wfsy = wfsy;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getQrnh() {
		return qrnh;
	}

	public void setQrnh(String qrnh) {
		this.qrnh = qrnh;
	}

	public String getDayincome() {
		return dayincome;
	}

	public void setDayincome(String dayincome) {
		this.dayincome = dayincome;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRate_id() {
		return rate_id;
	}

	public void setRate_id(String rate_id) {
		this.rate_id = rate_id;
	}

}
