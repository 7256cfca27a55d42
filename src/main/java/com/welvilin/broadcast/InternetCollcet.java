/*
 * Plain holder for one collected product, with pro_id, pro_name, fav_id, pro_type, org_name, logo
 * and fund_code. Every field is a string stored exactly as set and returned unchanged, with no
 * parsing, defaults or checks, so any field not set stays null.
 */
package com.welvilin.broadcast;

/**
 * 收藏的产品
 */
public class InternetCollcet {

	private String pro_id;
	private String pro_name;
	private String fav_id;
	private String pro_type;
	private String org_name;
	private String logo;
	private String fund_code;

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

	public String getFav_id() {
		return fav_id;
	}

	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public String getPro_type() {
		return pro_type;
	}

	public void setPro_type(String pro_type) {
		this.pro_type = pro_type;
	}

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFund_code() {
		return fund_code;
	}

	public void setFund_code(String fund_code) {
		this.fund_code = fund_code;
	}
}
