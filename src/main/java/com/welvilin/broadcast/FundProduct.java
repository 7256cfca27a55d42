/*
 * Mutable holder of string fields for one fund product, each with a plain getter and setter and no
 * validation or conversion. Every field starts as null until it is set, and values, including
 * numeric-looking ones, are kept exactly as supplied.
 */
package com.welvilin.broadcast;

/**
 * 基金产品实体类<br>
 */
public class FundProduct {

	/**
	 * All fields are strings, so any numeric parsing or formatting is left to callers.
	 */
	private String pro_id;
	private String pro_name;
	private String fund_code;
	private String wfsy;
	private String qrnh;
	private String added;
	private String org_name;
	private String hqbs;
	private String fund_status;
	private String logo;
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getFund_status() {
		return fund_status;
	}
	public void setFund_status(String fund_status) {
		this.fund_status = fund_status;
	}
	public String getPro_id() {
		return pro_id;
	}
	public void setPro_id(String pro_id) {
		this.pro_id = pro_id;
	}
	public String getPro_name() {
		return pro_name;
	}
	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}
	public String getFund_code() {
		return fund_code;
	}
	public void setFund_code(String fund_code) {
		this.fund_code = fund_code;
	}
	public String getWfsy() {
		return wfsy;
	}
	public void setWfsy(String wfsy) {
		this.wfsy = wfsy;
	}
	public String getQrnh() {
		return qrnh;
	}
	public void setQrnh(String qrnh) {
		this.qrnh = qrnh;
	}
	public String getAdded() {
		return added;
	}
	public void setAdded(String added) {
		this.added = added;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getHqbs() {
		return hqbs;
	}
	public void setHqbs(String hqbs) {
		this.hqbs = hqbs;
	}
}
