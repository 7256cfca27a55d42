/*
 * Holds one bank product as plain strings: logo, id, name, issuer, minimum purchase, estimated
 * yield, term, sale end date and an added marker. Each field has a matching getter and setter, and
 * the values are neither checked nor converted.
 */
package com.welvilin.broadcast;

/**
 * 银行产品
 * 
 */
public class BankProduct {
	/**
	 * Stored exactly as set; a field that was never set returns null.
	 */
	private String logo;
	private String pro_id;// 产品id
	private String pro_name;// 产品名称
	private String org_name;// 发行机构
	private String entr_min_curncy;// 起购金额
	private String pro_max_yld_de;// 估值收益率
	private String cycle;// 投资期限
	private String sell_end_date;// 销售结束日期
	/**
	 * No code here reads or interprets this value; it is only stored and returned.
	 */
	private String added;

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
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

	public String getOrg_name() {
		return org_name;
	}

	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	public String getEntr_min_curncy() {
		return entr_min_curncy;
	}

	public void setEntr_min_curncy(String entr_min_curncy) {
		this.entr_min_curncy = entr_min_curncy;
	}

	public String getPro_max_yld_de() {
		return pro_max_yld_de;
	}

	public void setPro_max_yld_de(String pro_max_yld_de) {
		this.pro_max_yld_de = pro_max_yld_de;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getSell_end_date() {
		return sell_end_date;
	}

	public void setSell_end_date(String sell_end_date) {
		this.sell_end_date = sell_end_date;
	}

	public String getAdded() {
		return added;
	}

	public void setAdded(String added) {
		this.added = added;
	}

}
